// Stand-in for media3 DASH's DashSegmentIndex.
package app.dash

import app.manifest.SegmentRange

interface SegmentIndex {
    fun getFirstSegmentNum(): Long
    fun getFirstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long): Long
    fun getSegmentNum(timeUs: Long, periodDurationUs: Long): Long
    fun getTimeUs(segmentNum: Long): Long
    fun getDurationUs(segmentNum: Long, periodDurationUs: Long): Long
    fun getSegmentUrl(segmentNum: Long): SegmentRange
    fun getSegmentCount(periodDurationUs: Long): Long
    fun getAvailableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long): Long
    fun getNextSegmentAvailableTimeUs(periodDurationUs: Long, nowUnixTimeUs: Long): Long
    fun isExplicit(): Boolean
}
