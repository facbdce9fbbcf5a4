// Stand-in for media3's TrackSelectionOverride: a track group (a) and the chosen track indices (b).
package j0

import androidx.media3.common.TrackGroup

/**
 * Indices outside the group are kept here, where media3's TrackSelectionOverride throws
 * IndexOutOfBoundsException.
 */
class c0_2(@JvmField val a: TrackGroup, @JvmField val b: List<Int>)
