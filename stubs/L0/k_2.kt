// Stand-in for media3's TrackSelectionParameters: an unchangeable copy of its builder's state.
package L0

import j0.c0_2

class k_2(builder: j_2) {
    @JvmField val overrides: Map<Int, c0_2> = LinkedHashMap(builder.overrides)
    @JvmField val disabledTrackTypes: Set<Int> = LinkedHashSet(builder.disabledTrackTypes)
    @JvmField val r: List<String> = builder.r.toList()
    @JvmField val s: Boolean = builder.s
    @JvmField val maxVideoHeight: Int = builder.maxVideoHeight
}
