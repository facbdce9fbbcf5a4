// Stand-in for media3's AnalyticsListener.EventTime: the media period an event belongs to.
package analytics

import mediasource.MediaPeriodKey

open class EventTime(@JvmField val mediaPeriodId: MediaPeriodKey?)
