// Stand-ins for media3's ExtractorOutput, TrackOutput, SeekMap (byte position for a time), the
// seek map shifted by a start offset, and ChunkIndex (a table of chunks).
package app.extractor

import app.callbacks.ExtractorAdapter

interface TrackWriter

interface SeekTable { fun getPosition(timeUs: Long): Long }

interface ExtractorSink {
    fun track(id: Int, type: Int): TrackWriter
    fun endTracks()
    fun seekMap(seekTable: SeekTable)
}

class OffsetSeekTable(private val owner: ExtractorAdapter, private val delegate: SeekTable, private val seekMap: SeekTable) : SeekTable {
    override fun getPosition(timeUs: Long): Long = delegate.getPosition(timeUs) + owner.offset
}

class ChunkTable(@JvmField val sizes: IntArray, @JvmField val offsets: LongArray, @JvmField val durationsUs: LongArray, @JvmField val timesUs: LongArray) {
    @JvmField val length = sizes.size
}
