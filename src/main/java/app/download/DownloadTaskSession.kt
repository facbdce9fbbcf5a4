package app.download

import common.TaskCallback
import kotlinx.coroutines.CancellableContinuation

/** Active session for a download task. */
class DownloadTaskSession(
    val continuation: CancellableContinuation<Unit>,
    eventSink: DownloadEventSink,
    val taskId: String,
) {
    var callback: TaskCallback? = null
    /**
     * Volatile so a cancel set on one thread is seen by others.
     */
    @Volatile var cancelled: Boolean = false
    val observer: TaskSessionObserver = TaskSessionObserver(this)
}
