package app.download

import app.callbacks.Transformer
import kotlinx.coroutines.CancellableContinuation

/** Active session for a download task. */
class DownloadTaskSession(
    val continuation: CancellableContinuation<Long>,
    eventSink: DownloadListener,
    val taskId: String,
) {
    @JvmField var converter: Transformer? = null
    /** Set once the continuation has resumed, so a late callback is ignored. */
    @JvmField @Volatile var completed: Boolean = false
    @JvmField @Volatile var failed: Boolean = false
    /**
     * Volatile so a cancel set on one thread is seen by others.
     */
    @Volatile var cancelled: Boolean = false
    @JvmField val observer: RemuxListener = RemuxListener(this)
}
