package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.net.Uri;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser;

/**
 * Saved state for a suspended loadMediaPlaylist call, which is re-entered with a null first argument while
 * these fields carry its state.
 */
public final class UriContinuation extends ContinuationImpl {

    public final DownloadEngine downloader;
    public Uri target;
    public HlsPlaylistParser dataSource;
    public DownloadRequest request;
    public long length;
    public Uri source;
    public Object result;
    public int label;

    public UriContinuation(DownloadEngine dm, ContinuationImpl continuation) {
        super(continuation);
        this.downloader = dm;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.downloader.loadMediaPlaylist(null, this);
    }
}
