// Stand-in for media3's PlaybackParameters: speed (a) and pitch (b).
package j0

class O_2(@JvmField val a: Float, @JvmField val b: Float)
