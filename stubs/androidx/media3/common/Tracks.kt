// Stand-in for media3's Tracks: the groups (a); each Group has its length (a), media track group (b)
// and track formats (a(i)).
package androidx.media3.common

class Tracks(@JvmField val a: List<Group>) {
    class Group(@JvmField val b: TrackGroup) {
        @JvmField val a = b.formats.size

        fun a(index: Int): Format = b.formats[index]
    }
}
