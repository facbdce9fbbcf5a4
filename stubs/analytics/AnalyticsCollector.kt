// Stand-in for media3's DefaultAnalyticsCollector: keeps the period queue, the last event time per
// event id, and hands each event to its listeners.
package analytics

import android.util.SparseArray
import mediasource.MediaPeriodKey
import tracking.PeriodQueueTracker
import util.ListenerEvent

open class AnalyticsCollector {
    @JvmField var queueTracker = PeriodQueueTracker()
    @JvmField val eventTimes = SparseArray<EventTime>()
    @JvmField val f = m0.q()
    @JvmField var player: Any? = null

    open fun createEvent(period: MediaPeriodKey?): EventTime = EventTime(period)

    /**
     * Uses the playing period, while media3's reading event time uses the reading one.
     */
    fun readingEventTime() = createEvent(queueTracker.playingPeriod)

    fun sendEvent(eventTime: EventTime, eventId: Int, event: ListenerEvent) {
        eventTimes.put(eventId, eventTime)
        f.f(eventId, event)
    }
}
