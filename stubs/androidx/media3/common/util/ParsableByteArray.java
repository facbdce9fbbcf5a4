// Stand-in for media3's ParsableByteArray: a byte array read from a moving position.
package androidx.media3.common.util;

public final class ParsableByteArray {
    private final byte[] data;
    private int position;

    public ParsableByteArray(byte[] data) {
        this.data = data;
    }

    public void skipBytes(int bytes) {
        // Unchecked; media3 throws when skipping past the limit.
        position += bytes;
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }
}
