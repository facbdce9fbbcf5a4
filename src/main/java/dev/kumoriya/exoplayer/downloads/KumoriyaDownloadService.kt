/*
 * A foreground service that refuses binding. Every start command promotes it to the foreground
 * with a notification built by the shared download notifier.
 */
package dev.kumoriya.exoplayer.downloads

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.download.Downloads

/** Keeps the process in the foreground while downloads run; the engine stops it when idle. */
class KumoriyaDownloadService : Service() {
    companion object {
        const val notificationId: Int = 4101
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(notificationId, Downloads.get(this).notifier.foreground())
        // With START_NOT_STICKY the system does not recreate the service after killing it until
        // someone starts it again.
        return START_NOT_STICKY
    }
}
