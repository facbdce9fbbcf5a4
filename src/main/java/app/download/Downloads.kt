package app.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.dispatch.TypedTask

/** Builds the process-wide engine, listener and notifier once, kept in DirectDownloader.sharedClient. */
internal object Downloads {
    @JvmStatic
    fun get(context: Context): Holder = DirectDownloader.sharedClient ?: synchronized(DirectDownloader.lock) {
        DirectDownloader.sharedClient ?: create(context.applicationContext).also { DirectDownloader.sharedClient = it }
    }

    private fun create(app: Context): Holder {
        val engine = DownloadManager(app)
        val notifier = DownloadNotifier(app)
        val handler = Handler(Looper.getMainLooper())
        val listener = DownloadListener(
            handler,
            ProgressCallback(engine, notifier),
            StatusCallback(engine, notifier),
            RetryScheduler(engine, handler, TypedTask(engine, 17, app)),
        )
        engine.listener = listener
        return Holder(engine, listener, notifier)
    }
}
