/*
 * Saved state for a suspended DownloadEngine.download call, keeping its request, context, listener
 * and files across suspension points while label records the resume point. invokeSuspend stores
 * the result, sets the sign bit on label and re-enters download with null arguments. download then
 * reads its state back from these fields.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.content.Context;

import java.io.File;

public final class SessionContinuation extends ContinuationImpl {

    public final DownloadEngine downloader;
    public DownloadRequest request;
    public Context context;
    public File cacheFile;
    public DownloadListener plan;
    public File partialFile;
    public File tempFile;
    public Object result;
    public int label;

    public SessionContinuation(DownloadEngine dm, ContinuationImpl continuation) {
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
