// Stand-in for media3 analytics' input-format event: kind 0 tells listeners of a video format, 1 of an audio one.
package analytics

import androidx.media3.common.Format
import playback.ReuseEvaluation
import util.ListenerEvent

class FormatChangedEvent(private val eventTime: EventTime, private val format: Format, private val evaluation: ReuseEvaluation?, private val kind: Int) : ListenerEvent {
    override fun invoke(listener: Any?) {
        val l = listener as AnalyticsListener
        if (kind == 0) l.onVideoInputFormatChanged(eventTime, format, evaluation) else l.onAudioInputFormatChanged(eventTime, format, evaluation)
    }
}
