/*
 * Runs one request as a coroutine: it marks the task DOWNLOADING, downloads through the manager
 * and sorts failures into cancellations, which are only logged, and real errors, which are
 * reported. The finally block runs on every outcome.
 */
package app.download

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class DownloadTaskCoroutine(
    private val request: DownloadRequest,
    private val engine: DownloadManager,
) {

    suspend fun CoroutineScope.execute() {
        val taskId = request.taskId
        val jobMap = engine.jobs
        val listener = engine.listener

        try {
            Log.d("DownloadEngine", "coroutine start: $taskId")
            listener.onStatusChanged(taskId, DownloadStatus.DOWNLOADING)
            engine.runDownload(request)
        } catch (e: CancellationException) {
            Log.d("DownloadEngine", "task $taskId cancelled")
        } catch (e: Exception) {
            // Some other exception can still arrive after the job was cancelled, and checking the
            // job state keeps those from being reported as errors.
            if (coroutineContext[Job]?.isCancelled == true) {
                Log.d("DownloadEngine", "task $taskId cancelled (via ${e.javaClass.simpleName})")
            } else {
                engine.reportError(request, e)
            }
        } finally {
            // The two-argument remove drops the entry only while it still maps to this job, so a
            // newer job under the same id is kept.
            jobMap.remove(taskId, coroutineContext[Job])
            engine.checkIdle()
            listener.onTaskFinished(taskId)
        }
    }
}
