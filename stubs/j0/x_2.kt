// Stand-in for media3's MediaItem.ClippingConfiguration, built from its builder.
package j0

class x_2(@JvmField val builder: v_2)
