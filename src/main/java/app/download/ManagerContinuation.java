/*
 * Keeps the request, stage and retry count of a suspended runDownload between suspensions.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for {@link DownloadManager#runDownload}.
 */
public final class ManagerContinuation extends ContinuationImpl {
    public int flags;
    public final DownloadManager owner;
    public int stage;
    public DownloadRequest request;
    public Object result;
    public int retries;

    public ManagerContinuation(DownloadManager manager, ContinuationImpl completion) {
        super(completion);
        this.owner = manager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of flags before runDownload is re-entered with a null request and this
        // object.
        this.flags |= Integer.MIN_VALUE;
        return this.owner.runDownload(null, this);
    }
}
