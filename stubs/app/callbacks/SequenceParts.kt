// Stand-ins for media3 Transformer's sequence asset loader (looping items, current loader) and the muxer watchdog's track.
package app.callbacks

import android.os.Looper

class EditedItem(@JvmField val durationUs: Long)

open class AssetLoader(@JvmField val item: EditedItem) {
    @JvmField var started = false
    @JvmField var released = false
    /**
     * Start and release only set flags here, whereas a media3 asset loader begins loading samples
     * on start and frees its resources on release.
     */
    fun start() { started = true }
    fun release() { released = true }
}

open class LoaderFactory { open fun createLoader(item: EditedItem, looper: Looper, host: SampleWriteTask.Host, options: Any?): AssetLoader = AssetLoader(item) }

class SampleWriteTask(@JvmField val host: Host) {
    @JvmField var totalDurationUs = 0L

    class Host(@JvmField val items: List<EditedItem>, @JvmField val loaderFactory: LoaderFactory) {
        @JvmField var released = false
        @JvmField var currentIndex = 0
        @JvmField var loopCount = 0
        @JvmField var currentItemStarted = true
        @JvmField var currentDurationUs = 0L
        @JvmField val loaderOptions: Any? = null
        @JvmField var currentLoader = AssetLoader(items[0])
        @JvmField var error: ExportException? = null
        fun finishCurrentItem() { currentDurationUs = items[currentIndex].durationUs }
        fun onError(e: ExportException) { error = e }
    }
}

class MuxerHolder(@JvmField val owner: Any?)

class OutputTrack(@JvmField val maxDelayMs: Long, @JvmField val listener: Listener) {
    open class Listener { @JvmField var error: ExportException? = null; open fun onError(e: ExportException) { error = e } }
}
