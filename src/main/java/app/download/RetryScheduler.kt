package app.download

import android.os.Handler
import app.dispatch.TypedTask

internal class RetryScheduler(
    val engine: DownloadManager,
    val handler: Handler,
    val retryRunnable: TypedTask,
) : (String) -> Unit {
    override fun invoke(taskId: String) {
        if (!engine.hasActiveTasks()) {
            // Removing the pending post first keeps at most one queued; each call restarts the
            // 4-second delay.
            handler.removeCallbacks(retryRunnable)
            handler.postDelayed(retryRunnable, 4000L)
        }
    }
}
