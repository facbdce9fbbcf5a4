/*
 * Groups the manager, listener and notifier so they can be passed as one value.
 */
package app.download

internal data class EngineHolder(
    val engine: DownloadManager,
    val listener: DownloadListener,
    val notifier: DownloadNotifier,
)
