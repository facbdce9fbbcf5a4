/*
 * Callback given a task id; whenever the engine reports no active tasks it schedules
 * stopServiceTask on the handler, and otherwise it does nothing.
 */
package app.download

import android.os.Handler
import app.dispatch.TypedTask

internal class ServiceStopScheduler(
    val engine: DownloadManager,
    val handler: Handler,
    val stopServiceTask: TypedTask,
) : (String) -> Unit {
    override fun invoke(taskId: String) {
        if (!engine.hasActiveTasks()) {
            // Removing the pending post first keeps at most one queued; each call restarts the
            // 4-second delay.
            handler.removeCallbacks(stopServiceTask)
            handler.postDelayed(stopServiceTask, 4000L)
        }
    }
}
