// Stand-in for media3's MediaPeriodQueueTracker: the queued media periods, the playing, reading and current ones, and the last timeline.
package tracking

import com.google.common.collect.ImmutableList
import media.MediaTimeline
import media.PeriodInfo
import mediasource.MediaPeriodKey

open class PeriodQueueTracker {
    @JvmField var queue: ImmutableList<MediaPeriodKey> = ImmutableList.of()
    @JvmField var playingPeriod: MediaPeriodKey? = null
    @JvmField var readingPeriod: MediaPeriodKey? = null
    @JvmField var currentPeriod: MediaPeriodKey? = null
    @JvmField val period = PeriodInfo()
    @JvmField var timeline: MediaTimeline? = null

    fun update(timeline: MediaTimeline) { this.timeline = timeline }

    companion object {
        /** The period the player is in: the playing one, else the first queued, else none. */
        @JvmStatic fun findCurrentPeriod(player: Any?, queue: ImmutableList<*>, playing: MediaPeriodKey?, period: PeriodInfo): MediaPeriodKey? =
            playing ?: queue.firstOrNull() as MediaPeriodKey?
    }
}
