// Stand-in for media3's Player interface as the engine stand-in implements it, with the listener
// the player plug-in adds to hear of changes.
package media

import androidx.media3.common.Tracks
import j0.r0_2

interface Playback : Player {
    interface Listener {
        fun onIsPlayingChanged(isPlaying: Boolean) {}
        fun onPlaybackStateChanged(state: Int) {}
        fun onVideoSizeChanged(size: r0_2) {}
        fun onTracksChanged(tracks: Tracks) {}
    }
}
