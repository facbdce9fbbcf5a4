// Stand-in for media3's Format: the media description fields the code reads.
package androidx.media3.common;

public class Format {
    public String sampleMimeType;
    public String codecs;
    public int bitrate = -1;
    public String id;
    public String label;
    public String language;
    public int width = -1;
    public int height = -1;
    public int channelCount = -1;
    public int sampleRate = -1;
}
