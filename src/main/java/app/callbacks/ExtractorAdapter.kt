/*
 * Serves one of several roles, chosen by the kind value passed at construction, over a single
 * untyped delegate and a single Long field. Kind 2 forms a chain of 64-bit bit sets, where the
 * Long holds the bits and the delegate points to the next set. Kind 3 reads header lines from a
 * BufferedSource and uses the Long as the remaining byte budget. Kind 4 wraps a ByteInput and
 * subtracts a start position from every reported position. Kind 7 forwards frame-processor events
 * to a host's executor and keeps the last frame time. Other methods cast the delegate to a
 * ChunkTable to answer segment-index queries.
 */
package app.callbacks

import android.util.SparseLongArray
import com.google.common.base.Preconditions
import app.clock.PlaybackClock
import app.dash.SegmentIndex
import app.extractor.ByteInput
import app.extractor.ChunkTable
import app.extractor.ExtractorSink
import app.extractor.OffsetSeekTable
import app.extractor.SeekTable
import app.extractor.TrackWriter
import app.headers.HeadersBuilder
import okhttp3.Headers
import okio.BufferedSource
import app.manifest.SegmentRange
import app.media.FrameProcessingException
import app.media.FrameProcessorListener
import app.media.PlaybackSpeed
import app.runnables.CompletionSignalTask
import app.transformer.FrameAvailableTask
import app.transformer.FrameErrorTask
import app.transformer.FrameListenerHost
import app.transformer.FrameRateTask
import app.transformer.OutputSizeTask
import app.util.MediaUtil
import java.io.EOFException
import java.util.NoSuchElementException

/**
 * One class serving several roles, chosen by [kind]: 2 is a chained 64-bit set, 3 reads header
 * lines, 4 shifts an input's positions by [offset], 7 forwards frame events to a host's executor.
 */
class ExtractorAdapter(
    @JvmField var offset: Long,
    @JvmField var delegate: Any?,
    @JvmField val kind: Int,
) : PlaybackClock, ByteInput, ExtractorSink, FrameProcessorListener, SegmentIndex {

    /**
     * Takes the same values as the primary constructor with the first two in swapped order, so
     * callers can pass the delegate first.
     */
    constructor(delegate: Any?, offset: Long, kind: Int) : this(offset, delegate, kind)

    // Header lines may use up to 256 KiB in total.
    constructor(source: BufferedSource) : this(262144L, source, 3)

    /**
     * After this check, getPosition, getPeekPosition and getLength are relative to the start, so
     * they can never report a negative position at construction time; for example, an input at
     * 1000 with start 1000 reports position 0.
     */
    constructor(input: ByteInput, startPosition: Long) : this(startPosition, input, 4) {
        Preconditions.checkArgument(input.position >= startPosition)
    }

    /**
     * Kind 2 starts as an empty set with no next link; any other kind gets a SparseLongArray
     * delegate, which updateTimestamp relies on.
     */
    constructor(kind: Int) : this(0L, null, kind) {
        when (kind) {
            2 -> offset = 0L
            else -> delegate = SparseLongArray()
        }
    }

    /**
     * Kind 7 keeps the host so every frame callback can reach its executor; the Long field later
     * holds the last frame time.
     */
    constructor(host: FrameListenerHost) : this(0L, host, 7)

    /**
     * Wraps the incoming table, together with this adapter, in an OffsetSeekTable before handing
     * it to the wrapped sink.
     */
    override fun seekMap(seekTable: SeekTable) {
        (delegate as ExtractorSink).seekMap(OffsetSeekTable(this, seekTable, seekTable))
    }

    override fun onEnded() {
        (delegate as FrameListenerHost).executor.execute(CompletionSignalTask(this, 12))
    }

    override fun resetPeekPosition() {
        (delegate as ByteInput).resetPeekPosition()
    }

    override fun advancePeekPosition(length: Int) {
        (delegate as ByteInput).advancePeekPosition(length)
    }

    override fun setPlaybackSpeed(speed: PlaybackSpeed) {}

    override fun isExplicit(): Boolean {
        return true
    }

    /**
     * Track creation and endTracks go straight to the wrapped sink; only seekMap is rewritten.
     */
    override fun track(id: Int, type: Int): TrackWriter {
        return (delegate as ExtractorSink).track(id, type)
    }

    override fun getPlaybackSpeed(): PlaybackSpeed {
        return PlaybackSpeed.DEFAULT
    }

    override fun getFirstSegmentNum(): Long {
        return 0L
    }

    /**
     * The count is the ChunkTable length, and the period duration is ignored, so every chunk
     * counts as one segment.
     */
    override fun getSegmentCount(periodDurationUs: Long): Long {
        return (delegate as ChunkTable).length.toLong()
    }

    override fun getAvailableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return (delegate as ChunkTable).length.toLong()
    }

    override fun peekFully(target: ByteArray, start: Int, length: Int) {
        (delegate as ByteInput).peekFully(target, start, length)
    }

    /** Number of set bits below [bitIndex], continuing into the chained sets. */
    fun countOnesBefore(bitIndex: Int): Int {
        // A missing next set means bits at 64 and above count as clear, so the whole word is
        // counted once the index reaches 64.
        val next = delegate as ExtractorAdapter?
        if (next == null) {
            if (bitIndex >= 64) {
                return java.lang.Long.bitCount(offset)
            }
            // The mask keeps the bits below bitIndex. With offset 0b1011 and bitIndex 2 the mask
            // is 0b11, which leaves 2 set bits.
            return java.lang.Long.bitCount(offset and (1L shl bitIndex) - 1L)
        }
        if (bitIndex < 64) {
            return java.lang.Long.bitCount(offset and (1L shl bitIndex) - 1L)
        }
        // Any index of 64 or more counts every bit of this word and then continues into the next
        // set with 64 taken off; index 70 counts this word plus the next set's bits below 6.
        val nextCount = next.countOnesBefore(bitIndex - 64)
        return java.lang.Long.bitCount(offset) + nextCount
    }

    /** Whether [bitIndex] is set; creates the next chained set when needed. */
    fun isSet(bitIndex: Int): Boolean {
        if (bitIndex >= 64) {
            // Even a plain read past bit 63 grows the chain by one empty set, so repeated lookups
            // at high indexes allocate sets down to the needed depth.
            if (delegate as ExtractorAdapter? == null) {
                delegate = ExtractorAdapter(2)
            }
            return (delegate as ExtractorAdapter).isSet(bitIndex - 64)
        }
        return (offset and (1L shl bitIndex)) != 0L
    }

    /** Reads header lines up to an empty line, charging each line against [offset]. */
    @Throws(EOFException::class)
    fun readHeaders(): Headers {
        val builder = HeadersBuilder()
        while (true) {
            // okio's readUtf8LineStrict throws EOFException when no line ending appears within the
            // remaining budget, so the budget caps the total size of the header block.
            val line = (delegate as BufferedSource).readUtf8LineStrict(offset)
            offset -= line.length.toLong()
            if (line.length == 0) {
                return builder.build()
            }
            // The colon search starts at index 1, so a leading colon is never taken as the
            // separator. The value is everything after the first later colon, so "a:b:c" gives the
            // name "a" and the value "b:c".
            var colon = line.indexOf(':', 1)
            if (colon != -1) {
                val name = line.substring(0, colon)
                colon++
                val value = line.substring(colon)
                builder.add(name, value)
                continue
            }
            // A line that starts with a colon and has no later colon is added with an empty name
            // and the text after the colon.
            if (line[0] == ':') {
                builder.add("", line.substring(1))
                continue
            }
            builder.add("", line)
        }
    }

    /**
     * Clears the bits of this set and of every chained set, but keeps the chain links in place.
     */
    fun reset() {
        offset = 0L
        val next = delegate as ExtractorAdapter?
        next?.reset()
    }

    /** Stores a track's timestamp and keeps [offset] at the smallest one. */
    fun updateTimestamp(trackId: Int, timestampUs: Long) {
        // The minimum is recomputed only when a track is seen for the first time or when the track
        // that held the minimum moves forward. A value that is not larger than the stored one is
        // ignored, so each track's entry only grows.
        val timestamps = delegate as SparseLongArray
        val previous = timestamps.get(trackId, TIME_UNSET)
        if (previous == TIME_UNSET || timestampUs > previous) {
            timestamps.put(trackId, timestampUs)
            // With tracks {1: 100, 2: 300} and offset 100, raising track 1 to 400 recomputes a
            // minimum of 300. Raising track 2 instead leaves offset at 100.
            if (previous == TIME_UNSET || previous == offset) {
                if (timestamps.size() == 0) {
                    throw NoSuchElementException()
                }
                var minimum = Long.MAX_VALUE
                for (i in 0 until timestamps.size()) {
                    minimum = Math.min(minimum, timestamps.valueAt(i))
                }
                offset = minimum
                return
            }
        }
    }

    override fun onError(exception: FrameProcessingException) {
        (delegate as FrameListenerHost).executor.execute(FrameErrorTask(this, 19, exception))
    }

    /**
     * Chunk times are shifted back by the offset; getSegmentNum adds it again, so the two stay
     * consistent.
     */
    override fun getTimeUs(segmentNum: Long): Long {
        return (delegate as ChunkTable).timesUs[segmentNum.toInt()] - offset
    }

    override fun onOutputSizeChanged(width: Int, height: Int) {
        (delegate as FrameListenerHost).executor.execute(OutputSizeTask(this, width, height, 3))
    }

    /**
     * A zero timestamp is flagged on the host before the time is stored, and the time is kept so
     * getPositionUs can report it.
     */
    override fun onOutputFrameAvailable(presentationTimeUs: Long, isRedrawnFrame: Boolean) {
        if (presentationTimeUs == 0L) {
            (delegate as FrameListenerHost).sawZeroTimestamp = true
        }
        offset = presentationTimeUs
        (delegate as FrameListenerHost).executor.execute(FrameAvailableTask(this, presentationTimeUs, isRedrawnFrame, 1))
    }

    override fun onOutputFrameRateChanged(frameRate: Float) {
        (delegate as FrameListenerHost).executor.execute(FrameRateTask(this, frameRate, 1))
    }

    override fun getDurationUs(segmentNum: Long, periodDurationUs: Long): Long {
        return (delegate as ChunkTable).durationsUs[segmentNum.toInt()]
    }

    /**
     * Length and positions are reported relative to the start, while reads, peeks and skips pass
     * through unchanged.
     */
    override fun getLength(): Long {
        return (delegate as ByteInput).length - offset
    }

    override fun getPosition(): Long {
        return (delegate as ByteInput).position - offset
    }

    override fun peekFully(target: ByteArray, start: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as ByteInput).peekFully(target, start, length, allowEndOfInput)
    }

    override fun getFirstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return 0L
    }

    override fun getNextSegmentAvailableTimeUs(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return TIME_UNSET
    }

    /**
     * The segment covers the chunk's byte offset and size at that index, and no further value is
     * set in the third argument.
     */
    override fun getSegmentUrl(segmentNum: Long): SegmentRange {
        val index = segmentNum.toInt()
        val table = delegate as ChunkTable
        return SegmentRange(table.offsets[index], table.sizes[index], null)
    }

    override fun skipFully(length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as ByteInput).skipFully(length, allowEndOfInput)
    }

    override fun readFully(target: ByteArray, start: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as ByteInput).readFully(target, start, length, allowEndOfInput)
    }

    override fun getPeekPosition(): Long {
        return (delegate as ByteInput).getPeekPosition() - offset
    }

    override fun read(target: ByteArray, start: Int, length: Int): Int {
        return (delegate as ByteInput).read(target, start, length)
    }

    override fun readFully(target: ByteArray, start: Int, length: Int) {
        (delegate as ByteInput).readFully(target, start, length)
    }

    override fun skipFully(length: Int) {
        (delegate as ByteInput).skipFully(length)
    }

    /**
     * For kind 7 this is the presentation time of the last available output frame.
     */
    override fun getPositionUs(): Long {
        return offset
    }

    override fun toString(): String {
        return when (kind) {
            // A chained set prints the later sets first, joined by "xx", so the highest bits
            // appear at the left.
            2 -> if (delegate as ExtractorAdapter? == null) {
                java.lang.Long.toBinaryString(offset)
            } else {
                (delegate as ExtractorAdapter).toString() + "xx" + java.lang.Long.toBinaryString(offset)
            }
            else -> super.toString()
        }
    }

    override fun getSegmentNum(timeUs: Long, periodDurationUs: Long): Long {
        val table = delegate as ChunkTable
        // The time is moved back into the table's time base before the floor lookup on timesUs.
        val shiftedTimeUs = timeUs + offset
        return MediaUtil.floorIndex(table.timesUs, shiftedTimeUs, true).toLong()
    }

    override fun skip(length: Int): Int {
        return (delegate as ByteInput).skip(length)
    }

    override fun endTracks() {
        (delegate as ExtractorSink).endTracks()
    }

    override fun peek(target: ByteArray, start: Int, length: Int): Int {
        return (delegate as ByteInput).peek(target, start, length)
    }

    private companion object {
        // Marker for a missing timestamp.
        const val TIME_UNSET = -9223372036854775807L
    }
}
