/*
 * Saved state for a suspended DownloadEngine.download path whose locals include an HLS media
 * playlist, its segment list and the current segment. The int and long fields carry the position,
 * retry count and byte count across suspension points, and the string and map fields carry the
 * current URLs and lookups. invokeSuspend stores the resume result, sets the sign bit on label and
 * re-enters download with null arguments, so download reads these fields back.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.content.Context;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class StartContinuation extends ContinuationImpl {

    public final DownloadEngine downloader;
    public int index;
    public int retries;
    public int count;
    public long downloaded;
    public Object result;
    public int label;
    public Context context;
    public DownloadRequest request;
    public DownloadListener listener;
    public File cacheFile;
    public File partialFile;
    public File file;
    public ProgressTracker progress;
    public HlsMediaPlaylist playlist;
    public List segments;
    public HlsMediaPlaylist.Segment segment;
    public File outputFile;
    public File tempFile;
    public HashMap headers;
    public Object pendingValue;
    public String url;
    public HashMap keyCache;
    public String keyUrl;

    public StartContinuation(DownloadEngine dm, ContinuationImpl continuation) {
        super(continuation);
        this.downloader = dm;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.downloader.download(null, null, null, this);
    }
}
