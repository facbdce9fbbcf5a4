package app.download;

import java.io.File;

/**
 * Saved state for a suspended downloadFile call, which is re-entered with five null arguments.
 */
public final class ResumeContinuation extends Y4.c_2 {

    public final DownloadEngine downloader;
    public String url;
    public File file;
    public Object result;
    public int label;

    public ResumeContinuation(DownloadEngine dm, Y4.c_2 continuation) {
        super(continuation);
        this.downloader = dm;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.downloader.downloadFile(null, null, null, null, null, this);
    }
}
