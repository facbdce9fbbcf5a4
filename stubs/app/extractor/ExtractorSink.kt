// Stand-ins for media3's ExtractorOutput, TrackOutput (the one in androidx.media3.extractor),
// SeekMap, the wrapper of a seek map behind a start offset, and ChunkIndex (a table of chunks).
package app.extractor

import app.callbacks.ExtractorAdapter

typealias TrackWriter = androidx.media3.extractor.TrackOutput

interface SeekTable

interface ExtractorSink {
    fun track(id: Int, type: Int): TrackWriter
    fun endTracks()
    fun seekMap(seekTable: SeekTable)
}

class OffsetSeekTable(owner: ExtractorAdapter, delegate: SeekTable, seekMap: SeekTable) : SeekTable

class ChunkTable(@JvmField val sizes: IntArray, @JvmField val offsets: LongArray, @JvmField val durationsUs: LongArray, @JvmField val timesUs: LongArray) {
    @JvmField val length = sizes.size
}
