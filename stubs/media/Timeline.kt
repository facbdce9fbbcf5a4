// Stand-ins for media3's Timeline and Timeline.Period, as plain values.
package media

open class MediaTimeline

class PeriodInfo
