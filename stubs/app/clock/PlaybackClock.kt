// Stand-in for media3's MediaClock.
package app.clock

import app.media.PlaybackSpeed

interface PlaybackClock {
    fun getPositionUs(): Long
    fun setPlaybackSpeed(speed: PlaybackSpeed)
    fun getPlaybackSpeed(): PlaybackSpeed
}
