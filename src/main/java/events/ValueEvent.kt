package events

import analytics.AnalyticsListener
import analytics.EventTime
import util.ListenerEvent

/** Hands a bandwidth sample (load time, bytes, bitrate) to an analytics listener. */
class ValueEvent(
    @JvmField val eventTime: EventTime, @JvmField val elapsedMs: Int, @JvmField val bytes: Long, @JvmField val bitrate: Long,
) : ListenerEvent {
    override fun invoke(listener: Any?) {
        (listener as AnalyticsListener).onBandwidthEstimate(eventTime, elapsedMs, bytes, bitrate)
    }
}
