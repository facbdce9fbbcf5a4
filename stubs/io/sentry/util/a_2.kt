// Stand-in for media3 analytics' video-disabled event: kind 18 tells each analytics listener of the disabled decoder's counters.
package io.sentry.util

import analytics.AnalyticsListener
import analytics.EventTime
import util.ListenerEvent

class a_2(private val eventTime: EventTime, private val counters: Any?, private val kind: Int) : ListenerEvent {
    override fun invoke(listener: Any?) { (listener as AnalyticsListener).onVideoDisabled(eventTime, counters) }
}
