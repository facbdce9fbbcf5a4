/*
 * Passes a status change to the notifier together with its request, and ignores ids that have no
 * known request.
 */
package app.download

internal class StatusCallback(
    val engine: DownloadManager,
    val notifier: DownloadNotifier,
) : (String, DownloadStatus) -> Unit {
    override fun invoke(taskId: String, status: DownloadStatus) {
        val request = engine.requests[taskId] ?: return
        notifier.onStatusChanged(request, status)
    }
}
