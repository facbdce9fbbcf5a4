// Stand-in for media3's MediaItem.LiveConfiguration.Builder (defaults only).
package j0

class y_2
