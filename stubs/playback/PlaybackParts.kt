// Stand-ins for media3's DecoderReuseEvaluation and the analytics collector's queue listener.
package playback

import analytics.AnalyticsCollector

class ReuseEvaluation

class QueueListener(@JvmField val collector: AnalyticsCollector)
