// Stand-in for media3's video-size event: tells each player listener of the new size.
package s0

import j0.r0_2
import media.Playback
import util.ListenerEvent

class v_2(private val size: r0_2) : ListenerEvent {
    override fun invoke(listener: Any?) { (listener as Playback.Listener).onVideoSizeChanged(size) }
}
