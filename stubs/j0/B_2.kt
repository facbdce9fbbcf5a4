// Stand-in for media3's MediaItem.RequestMetadata; a holds EMPTY.
package j0

class B_2 { companion object { @JvmField val a = B_2() } }
