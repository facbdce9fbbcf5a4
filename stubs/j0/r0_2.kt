// Stand-in for media3's VideoSize: width (a), height (b), pixel width/height ratio (c).
package j0

class r0_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Float)
