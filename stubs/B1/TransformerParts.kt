// Stand-ins for media3 Transformer internals TypedTask 2, 3 and 4 touch: the muxer writer's listeners, its track, the frame target and the trim step.
package B1

import android.graphics.Bitmap
import util.ListenerEvent

class d0_2 { @JvmField val j = m0.q() }

class x0_2

class c0_2(private val writer: d0_2, private val track: x0_2) : ListenerEvent {
    override fun invoke(listener: Any?) { (listener as? util.Consumer)?.accept(track) }
}

class v0_2 { fun i(bitmap: Bitmap) {} }

class n0_2 { companion object { @JvmField var t: Any? = null } }
