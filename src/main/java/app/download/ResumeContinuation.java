/*
 * Saved state for a suspended DownloadEngine.downloadFile call: url and file keep its locals while
 * it is suspended, and label records where to resume. On resumption, invokeSuspend sets the sign
 * bit on label and re-enters downloadFile with null arguments, so downloadFile restores itself
 * from these fields.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.File;

public final class ResumeContinuation extends ContinuationImpl {

    public final DownloadEngine downloader;
    public String url;
    public File file;
    public Object result;
    public int label;

    public ResumeContinuation(DownloadEngine dm, ContinuationImpl continuation) {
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
