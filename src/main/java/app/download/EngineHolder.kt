package app.download

/**
 * As a data class, equality and hashCode cover all three properties.
 */
internal data class Holder(
    val engine: DownloadManager,
    val eventSink: DownloadListener,
    val notificationCenter: DownloadNotifier,
)
