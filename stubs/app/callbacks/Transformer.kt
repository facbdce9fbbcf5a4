// Stand-in for media3's Transformer: no media engine; it copies the input file to the output path
// on a worker thread and reports to its listeners on the looper of the thread that built it.
package app.callbacks

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.common.collect.ImmutableList
import media.MediaEntry
import java.io.File
import kotlin.concurrent.thread

class Transformer private constructor(private val listeners: List<Listener>, private val handler: Handler) {
    @Volatile private var cancelled = false
    private var worker: Thread? = null

    // Export state the task branches work on (MultiTaskRunnable 1, TypedTask 4); events go to the listeners through listenerSet.
    @JvmField var state = 0
    @JvmField val resultBuilder = ExportResult.Builder()
    @JvmField var currentExport: ExportRequest? = null
    @JvmField var pendingExport: ExportRequest? = null
    @JvmField var composition = B1.Composition(ArrayList())
    @JvmField var output: String? = null
    @JvmField var settings: Any? = null
    @JvmField var listener: Any? = null
    @JvmField val listenerSet = m0.q().also { set -> listeners.forEach { set.a(it) } }
    @JvmField var metrics = EditingMetrics(EditingMetrics.SessionHolder(null))
    @JvmField var optimizedExport = false
    @JvmField var metricsEnabled = false

    fun isOptimizedExport() = optimizedExport
    fun isMetricsEnabled() = metricsEnabled
    /** No engine reports progress: 0 (not started) without an export, else 3 (unavailable). */
    fun getProgress(holder: ProgressHolder) = if (currentExport == null) 0 else 3
    fun cleanUp() { pendingExport = null }

    /** Takes the composition export as current; this stand-in has no engine to run it. */
    fun start(composition: B1.Composition, request: ExportRequest, listener: Any?, seekUs: Long) {
        this.composition = composition
        this.listener = listener
        output = request.output
        currentExport = request
        state = 1
    }

    companion object {
        /** Completes the export: the built result goes to the listeners and the state returns to 0. */
        @JvmStatic fun finishSuccess(transformer: Transformer) {
            val result = transformer.resultBuilder.build()
            transformer.state = 0
            transformer.listenerSet.f(-1, CallbackDispatcher(transformer, 2, result))
        }
    }

    interface Listener {
        fun onCompleted(composition: Any?, exportResult: ExportResult)

        fun onError(composition: Any?, exportResult: ExportResult, exportException: ExportException)
    }

    class Builder(context: Context) {
        private val listeners = ArrayList<Listener>()

        fun addListener(listener: Listener) = apply { listeners.add(listener) }

        /**
         * Needs a Looper on the calling thread, else myLooper() is null and this throws; media3's
         * builder falls back to the main looper.
         */
        fun build() = Transformer(listeners, Handler(Looper.myLooper()!!))
    }

    /**
     * A second call while a copy runs starts another thread and keeps only the newest in worker;
     * media3 throws IllegalStateException when an export is already in progress.
     */
    fun start(mediaItem: MediaEntry, path: String) {
        worker = thread(name = "Transformer") {
            try {
                File(mediaItem.local!!.uri.path!!).inputStream().use { input ->
                    File(path).outputStream().use { output ->
                        val buffer = ByteArray(65536)
                        while (!cancelled) output.write(buffer, 0, input.read(buffer).takeIf { it >= 0 } ?: break)
                    }
                }
                val result = ExportResult(File(path).length(), 0L, 0)
                handler.post { if (!cancelled) listeners.forEach { it.onCompleted(null, result) } }
            } catch (e: Exception) {
                val error = ExportException.fromCause(e, 1000)
                handler.post { if (!cancelled) listeners.forEach { it.onError(null, ExportResult(0L, 0L, 0), error) } }
            }
        }
    }

    /** Stops the copy and waits for it, like the real cancel; a cancelled export calls no listener. */
    fun cancel() {
        // The flag is never cleared, so later starts on this instance copy nothing and call no
        // listener, whereas a media3 Transformer can export again after cancel.
        cancelled = true
        worker?.join()
    }
}

class ExportResult @JvmOverloads constructor(
    @JvmField val fileSizeBytes: Long, @JvmField val durationMs: Long, @JvmField val frameCount: Int,
    @JvmField val processedInputs: ImmutableList<Any> = ImmutableList.of(), @JvmField val audioEncoderName: String? = null,
    @JvmField val videoEncoderName: String? = null, @JvmField val optimizationResult: Int = 0, @JvmField val exportException: ExportException? = null,
) {
    class Builder {
        @JvmField var processedInputs: ImmutableList.Builder<Any> = ImmutableList.builder()
        @JvmField var audioEncoderName: String? = null
        @JvmField var videoEncoderName: String? = null
        @JvmField var optimizationResult = 0
        @JvmField var failure: ExportException? = null

        fun reset() { processedInputs = ImmutableList.builder(); audioEncoderName = null; videoEncoderName = null; optimizationResult = 0; failure = null }
        fun build() = ExportResult(0L, 0L, 0, processedInputs.build(), audioEncoderName, videoEncoderName, optimizationResult, failure)
    }
}
