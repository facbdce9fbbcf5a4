/*
 * Stores a task's progress in its notifier snapshot and refreshes the notification at most once
 * per second. The snapshot is created as DOWNLOADING if the task has none yet.
 */
package app.download

internal class ProgressCallback(
    val engine: DownloadManager,
    val notifier: DownloadNotifier,
) : (String, Long, Long, Long) -> Unit {
    override fun invoke(taskId: String, downloaded: Long, total: Long, speed: Long) {
        // Progress for an id with no known request is dropped.
        val request = engine.requests[taskId] ?: return
        val snapshot = notifier.snapshots.computeIfAbsent(request.taskId) {
                TaskSnapshot(
                    params = request,
                    status = DownloadStatus.DOWNLOADING,
                )
            }
            .apply {
                downloadedBytes = downloaded
                totalBytes = total
                bytesPerSecond = speed
            }
        // Publish progress at most once per second per task
        val now = System.currentTimeMillis()
        val last = notifier.lastPublished[request.taskId] ?: 0L
        // If the last publish was at 5000 ms, an update at 5999 is skipped and one at 6000 is
        // published. A task with no entry counts as 0, so its first update is shown.
        if (now - last >= 1000) {
            notifier.lastPublished[request.taskId] = now
            notifier.showNotification(snapshot)
        }
    }
}
