// Stand-in for media3's AnalyticsListener: every callback defaults to doing nothing.
package analytics

import events.PlaybackEvents
import loading.MediaLoadData
import androidx.media3.common.Format
import media.Player
import playback.ReuseEvaluation

interface AnalyticsListener {
    fun onDecoderInitialized(eventTime: EventTime?, decoderName: String?) {}
    fun onDownstreamFormatChanged(eventTime: EventTime?, mediaLoadData: MediaLoadData?) {}
    fun onRenderedFirstFrame(eventTime: EventTime?, output: Any?) {}
    fun onEvents(player: Player?, events: PlaybackEvents) {}
    fun onVideoInputFormatChanged(eventTime: EventTime, format: Format, evaluation: ReuseEvaluation?) {}
    fun onAudioInputFormatChanged(eventTime: EventTime, format: Format, evaluation: ReuseEvaluation?) {}
    fun onVideoDisabled(eventTime: EventTime, counters: Any?) {}
    fun onBandwidthEstimate(eventTime: EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {}
}
