/*
 * Packs one bandwidth sample so it can be replayed later to each listener as an
 * onBandwidthEstimate call.
 */
package events

import analytics.AnalyticsListener
import analytics.EventTime
import util.ListenerEvent

/** Hands a bandwidth sample (load time, bytes, bitrate) to an analytics listener. */
class BandwidthEstimateEvent(
    private val eventTime: EventTime, private val elapsedMs: Int, private val bytes: Long, private val bitrate: Long,
) : ListenerEvent {
    /**
     * The listener is cast without a check, so anything that is not an AnalyticsListener throws
     * ClassCastException.
     */
    override fun invoke(listener: Any?) {
        (listener as AnalyticsListener).onBandwidthEstimate(eventTime, elapsedMs, bytes, bitrate)
    }
}
