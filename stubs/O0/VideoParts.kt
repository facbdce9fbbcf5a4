// Stand-ins for media3's video size listener (N_2) and the host (c_2) that forwards to it.
package O0

import j0.r0_2

open class N_2 { open fun onVideoSizeChanged(size: r0_2) {} }

class c_2(@JvmField val h: N_2)
