package app.download;

import android.net.Uri;

/**
 * Saved state for a suspended copyToUri call, which is re-entered with a null first argument while
 * these fields carry its state.
 */
public final class UriContinuation extends Y4.c_2 {

    public final DownloadEngine downloader;
    public Uri target;
    public z0.r_2 dataSource;
    public DownloadRequest request;
    public long length;
    public Uri source;
    public Object result;
    public int label;

    public UriContinuation(DownloadEngine dm, Y4.c_2 continuation) {
        super(continuation);
        this.downloader = dm;
    }

    @Override
    public final Object invokeSuspend(Object result) throws DownloadException, j0.M_2 {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.downloader.copyToUri(null, this);
    }
}
