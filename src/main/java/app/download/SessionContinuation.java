package app.download;

import android.content.Context;

import java.io.File;

/**
 * Another saved-state frame for download, holding a different set of locals from
 * StartContinuation. The field named plan holds a DownloadListener.
 */
public final class SessionContinuation extends Y4.c_2 {

    public final DownloadEngine downloader;
    public DownloadRequest request;
    public Context context;
    public File cacheFile;
    public DownloadListener plan;
    public File partialFile;
    public File tempFile;
    public Object result;
    public int label;

    public SessionContinuation(DownloadEngine dm, Y4.c_2 continuation) {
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
