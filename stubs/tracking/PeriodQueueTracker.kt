// Stand-in for media3's MediaPeriodQueueTracker: the queued media periods, the playing, reading and current ones, and the last timeline.
package tracking

import com.google.common.collect.ImmutableList
import media.MediaTimeline
import media.PeriodInfo
import mediasource.MediaPeriodKey

open class PeriodQueueTracker {
    @JvmField var queue: ImmutableList<MediaPeriodKey> = ImmutableList.of()
    // Named as MultiTaskRunnable 21 sets them: playingPeriod is the period it is handed, readingPeriod the queue's head.
    @JvmField var playingPeriod: MediaPeriodKey? = null
    @JvmField var readingPeriod: MediaPeriodKey? = null
    @JvmField var currentPeriod: MediaPeriodKey? = null
    @JvmField val period = PeriodInfo()
    @JvmField var timeline: MediaTimeline? = null

    fun update(timeline: MediaTimeline) { this.timeline = timeline }

    /**
     * findCurrentPeriod ignores the player and period here, while media3 matches queued periods
     * against the player's current timeline position and may return none.
     */
    companion object {
        /** The period the player is in: the reading one, else the first queued, else none. */
        @JvmStatic fun findCurrentPeriod(player: Any?, queue: ImmutableList<*>, reading: MediaPeriodKey?, period: PeriodInfo): MediaPeriodKey? =
            reading ?: queue.firstOrNull() as MediaPeriodKey?
    }
}
