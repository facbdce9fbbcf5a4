// Stand-in for media3's AnalyticsListener.Events: the flags of one iteration with their event times.
package events

import analytics.EventTime
import android.util.SparseArray
import media.FlagSet

class PlaybackEvents(@JvmField val flags: FlagSet, @JvmField val eventTimes: SparseArray<EventTime>)
