// Stand-in for media3's MediaLoadData: what a load carried.
package loading

open class MediaLoadData
