package app.downloads

import android.content.Context
import app.download.EngineHolder

/** Target of DispatchRunnable kind 9: stops the download service once the engine is idle. */
internal class DownloadServiceStopper(@JvmField val context: Context, @JvmField val downloads: EngineHolder)
