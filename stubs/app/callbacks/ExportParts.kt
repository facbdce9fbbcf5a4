// Stand-ins for media3 Transformer's export internals: the failed export's task, the request, progress and editing metrics.
package app.callbacks

import android.media.metrics.EditingEndedEvent
import android.media.metrics.EditingSession
import android.media.metrics.MediaItemInfo
import android.util.SparseIntArray

class ExportErrorTask(@JvmField val sessionRef: SessionRef, @JvmField val encoderNames: EncoderNames) {
    class SessionRef(@JvmField val session: Any?)
    class EncoderNames(@JvmField val audio: Any?, @JvmField val video: Any?)
}

class ExportRequest(@JvmField val output: String?, settings: Any?, listener: Any?, @JvmField var mode: Int, extra: Any?)

class ProgressHolder { @JvmField var progress = 0 }

class EditingMetrics(@JvmField val sessionHolder: SessionHolder) {
    class SessionHolder(@JvmField var session: EditingSession?) { @JvmField var endReported = false }

    fun newEventBuilder(finalState: Int) = EditingEndedEvent.Builder(finalState)
    fun applyExportDetails(builder: EditingEndedEvent.Builder, result: ExportResult, optimized: Boolean) {}

    companion object {
        /**
         * Left empty here, whereas media3's editing metrics fill this table with a mapping from
         * export error codes to platform error codes.
         */
        @JvmField val ERROR_CODES = SparseIntArray()
        /**
         * Each input gives an empty MediaItemInfo here, while media3 fills each one from the
         * input's details.
         */
        @JvmStatic fun toMediaItemInfos(inputs: List<*>): List<MediaItemInfo> = inputs.map { MediaItemInfo.Builder().build() }
        @JvmStatic fun compositionSettingsOf(result: ExportResult): MediaItemInfo = MediaItemInfo.Builder().build()
    }
}

object EditingEventCompat {
    @JvmStatic fun setProgress(builder: EditingEndedEvent.Builder, percent: Int) { builder.setFinalProgressPercent(percent.toFloat()) }
    @JvmStatic fun addMediaItem(builder: EditingEndedEvent.Builder, info: MediaItemInfo) { builder.addInputMediaItemInfo(info) }
    @JvmStatic fun setComposition(builder: EditingEndedEvent.Builder, info: MediaItemInfo) { builder.setOutputMediaItemInfo(info) }
}

object SessionCloser {
    @JvmStatic fun close(holder: EditingMetrics.SessionHolder) { holder.session?.close() }
}

fun interface FrameConsumer { fun onFrame(bitmap: android.graphics.Bitmap, format: androidx.media3.common.Format) }
