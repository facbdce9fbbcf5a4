// Stand-in for media3's MediaItem.LiveConfiguration, built from its builder.
package j0

class z_2(@JvmField val builder: y_2)
