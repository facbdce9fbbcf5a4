// Stand-in for media3's MediaSource.MediaPeriodId: identifies one media period.
package mediasource

open class MediaPeriodKey(@JvmField val periodUid: Any?)
