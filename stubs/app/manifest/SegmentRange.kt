// Stand-in for media3 DASH's RangedUri: a byte range of a segment.
package app.manifest

data class SegmentRange(val start: Long, val length: Int) {
    /**
     * Drops referenceUri, which media3's RangedUri keeps.
     */
    constructor(start: Long, length: Int, referenceUri: String?) : this(start, length)
}
