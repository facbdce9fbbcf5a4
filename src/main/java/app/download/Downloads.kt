/*
 * Builds the download engine, its notifier and a main-thread listener that fans out to progress,
 * status and service-stop callbacks, then publishes all three together as one EngineHolder. get
 * reads the holder once without the lock and again under DirectDownloader.lock, so callers racing
 * on the first call still build it only once.
 */
package app.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.dispatch.TypedTask

/** Builds the process-wide engine, listener and notifier once, kept in DirectDownloader.holder. */
internal object Downloads {
    @JvmStatic
    fun get(context: Context): EngineHolder = DirectDownloader.holder ?: synchronized(DirectDownloader.lock) {
        // Only the application context reaches create, so the shared holder never keeps the
        // caller's own context.
        DirectDownloader.holder ?: create(context.applicationContext).also { DirectDownloader.holder = it }
    }

    private fun create(app: Context): EngineHolder {
        val engine = DownloadManager(app)
        val notifier = DownloadNotifier(app)
        val handler = Handler(Looper.getMainLooper())
        val listener = DownloadListener(
            handler,
            ProgressCallback(engine, notifier),
            StatusCallback(engine, notifier),
            ServiceStopScheduler(engine, handler, TypedTask(engine, 17, app)),
        )
        engine.listener = listener
        return EngineHolder(engine, listener, notifier)
    }
}
