/*
 * Receives engine reports from any thread. Each report goes first to the callbacks given at
 * construction, then as a map posted to the handler's thread for the event channel. eventSink is
 * set and cleared as Flutter subscribes and unsubscribes.
 */
package app.download

import android.os.Handler
import app.dispatch.TypedTask
import io.flutter.plugin.common.EventChannel

/**
 * Fans each progress and status report out to the notifier callbacks and, on the main thread,
 * to the app's event channel (TypedTask kind 18).
 */
class DownloadListener(
    private val handler: Handler,
    private val progress: (String, Long, Long, Long) -> Unit,
    private val status: (String, DownloadStatus) -> Unit,
    private val finished: (String) -> Unit,
) : EventChannel.StreamHandler {
    /**
     * Volatile so that a change made on one thread is seen by the others.
     */
    @Volatile var eventSink: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    fun onProgress(taskId: String, downloaded: Long, total: Long, speed: Long) {
        progress(taskId, downloaded, total, speed)
        // These map keys are what the app reads: taskId, downloadedBytes, totalBytes and
        // bytesPerSecond.
        post(hashMapOf(
            "taskId" to taskId, "downloadedBytes" to downloaded, "totalBytes" to total, "bytesPerSecond" to speed,
        ))
    }

    /**
     * Shorthand that sends null for the error code, message, path and size.
     */
    fun onStatusChanged(taskId: String, status: DownloadStatus) = onStateChanged(taskId, status)

    fun onStateChanged(
        taskId: String,
        status: DownloadStatus,
        errorCode: String? = null,
        errorMessage: String? = null,
        filePath: String? = null,
        fileSize: Long? = null,
    ) {
        this.status(taskId, status)
        // Status travels as the enum name, e.g. COMPLETED.
        post(hashMapOf(
            "taskId" to taskId, "status" to status.name, "errorCode" to errorCode, "errorMessage" to errorMessage,
            "filePath" to filePath, "fileSize" to fileSize,
        ))
    }

    fun onTaskFinished(taskId: String) = finished(taskId)

    private fun post(event: HashMap<String, Any?>) {
        handler.post(TypedTask(this, 18, event))
    }
}
