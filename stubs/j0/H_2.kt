// Stand-in for media3's MediaMetadata; B holds EMPTY.
package j0

class H_2 { companion object { @JvmField val B = H_2() } }
