// Stand-in for media3's MediaItem.ClippingConfiguration.Builder (no clipping set).
package j0

class v_2
