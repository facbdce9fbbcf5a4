/*
 * Mutable record of a download's request, status, byte counts and speed.
 */
package app.download

data class TaskSnapshot(
    val params: DownloadRequest,
    var status: DownloadStatus,
    var downloadedBytes: Long = 0L,
    var totalBytes: Long = 0L,
    var bytesPerSecond: Long = 0L,
)
