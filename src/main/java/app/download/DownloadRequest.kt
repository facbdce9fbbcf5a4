/*
 * Describes one download as the app requests it, along with the task states reported back.
 */
package app.download

/** One download as the app asks for it: the file lands in targetDir/<sanitized animeTitle>/fileName. */
data class DownloadRequest(
    @JvmField val taskId: String,
    @JvmField val url: String,
    @JvmField val headers: Map<String, String>,
    @JvmField val referer: String?,
    @JvmField val targetDir: String,
    @JvmField val animeTitle: String,
    @JvmField val fileName: String,
)

/**
 * Status names are sent to the app as strings and choose the notification icon.
 */
enum class DownloadStatus { DOWNLOADING, PAUSED, COMPLETED, FAILED, CANCELLED }
