/*
 * Keeps the system notifications for downloads: one per task, identified by the hash code of its
 * task id, on a low-importance channel created at construction. Status changes create a snapshot
 * if needed, update or remove the notification, and drop the snapshot once the task leaves
 * DOWNLOADING. foreground supplies the download service's ongoing notification.
 */
package app.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import app.player.CompositeFunction1
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Function

/** Shows one notification per task, plus the download service's foreground notification. */
class DownloadNotifier(private val context: Context) {
    /** Latest snapshot per task id. */
    @JvmField val snapshots = ConcurrentHashMap<String, TaskSnapshot>()
    /** Time of the last published progress per task id. */
    @JvmField val lastPublished = ConcurrentHashMap<String, Long>()
    private val manager = context.getSystemService(NotificationManager::class.java)!!

    init {
        manager.createNotificationChannel(NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW))
    }

    /** Posts or updates the task's notification. */
    fun showNotification(snapshot: TaskSnapshot) {
        val request = snapshot.params
        val running = snapshot.status == DownloadStatus.DOWNLOADING
        val total = snapshot.totalBytes
        val builder = Notification.Builder(context, CHANNEL)
            .setSmallIcon(
                if (running) android.R.drawable.stat_sys_download else android.R.drawable.stat_sys_download_done,
            )
            .setContentTitle(request.animeTitle)
            .setContentText(request.fileName + " · " + snapshot.status.name)
            .setOngoing(running)
            .setOnlyAlertOnce(true)
        if (running) {
            // Percent comes from bytes, e.g. 50 MiB of 200 MiB shows 25; an unknown or zero total
            // shows an indeterminate bar.
            builder.setProgress(100, if (total > 0) (snapshot.downloadedBytes * 100 / total).toInt() else 0, total <= 0)
        }
        // Every update of a task uses the same id, so the notification is replaced rather than
        // duplicated.
        manager.notify(request.taskId.hashCode(), builder.build())
    }

    /** Records a status change; a cancelled task's notification is removed, and a finished task's snapshot dropped. */
    @Suppress("UNCHECKED_CAST")
    fun onStatusChanged(request: DownloadRequest, status: DownloadStatus) {
        // A missing snapshot is built from the request and status through the function adapter.
        val factory = FunctionAdapter(CompositeFunction1(request, 1, status), 1) as Function<String, TaskSnapshot>
        val snapshot = snapshots.computeIfAbsent(request.taskId, factory)
        snapshot.status = status
        lastPublished.remove(request.taskId)
        // Only cancelled tasks lose their notification; every other status, FAILED and COMPLETED
        // included, leaves one showing with the done icon unless it is DOWNLOADING.
        if (status == DownloadStatus.CANCELLED) manager.cancel(request.taskId.hashCode()) else showNotification(snapshot)
        // Removal comes after showNotification, so the final status is still drawn from the
        // snapshot.
        if (status != DownloadStatus.DOWNLOADING) snapshots.remove(request.taskId)
    }

    fun foreground(): Notification = Notification.Builder(context, CHANNEL)
        .setSmallIcon(android.R.drawable.stat_sys_download)
        .setContentTitle("Downloads")
        .setOngoing(true)
        .build()

    private companion object {
        const val CHANNEL = "downloads"
    }
}
