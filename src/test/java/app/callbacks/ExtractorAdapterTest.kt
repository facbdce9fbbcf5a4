/*
 * Tests ExtractorAdapter in several roles. It reads headers leniently under a shared byte budget
 * and acts as a chained 64-bit bit set. It also tracks a per-track timestamp minimum, shifts an
 * input by a start position, indexes segments over a chunk table, and forwards frame events onto a
 * host executor.
 */
package app.callbacks

import app.extractor.ByteInput
import app.extractor.ChunkTable
import app.manifest.SegmentRange
import app.media.FrameProcessingException
import app.media.FrameProcessorListener
import app.transformer.FrameListenerHost
import okio.Buffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.EOFException
import java.lang.reflect.Proxy
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class ExtractorAdapterTest {
    @Test
    fun readsLenientHeadersWithinBudget() {
        // The input covers extra spaces, a line starting with ":", a line with no colon, and a
        // value that itself contains ":".
        val source = Buffer().writeUtf8("Host:  example \r\n:authority\r\nbare line\r\nWeird:x:y\r\n\r\nbody")
        val headers = ExtractorAdapter(source).readHeaders()
        // A leading ":" or a missing colon gives an empty name. Only the first colon splits the
        // line, and values are trimmed.
        assertEquals(listOf("Host" to "example", "" to "authority", "" to "bare line", "Weird" to "x:y"), headers.toList())
        // Reading stops right after the blank line, leaving the body unread.
        assertEquals("body", source.readUtf8())

        // The 256 KiB budget is shared by all lines.
        val line = "a: " + "x".repeat(140_000) + "\r\n"
        // Each line is just over 140,000 bytes. Two together exceed the 262,144-byte budget while
        // either alone would fit, and the overrun surfaces as EOFException.
        assertThrows(EOFException::class.java) { ExtractorAdapter(Buffer().writeUtf8(line + line + "\r\n")).readHeaders() }
    }

    @Test
    fun chainedBitSet() {
        // The offset holds the first word's bits, and 0b1011 sets bits 0, 1 and 3.
        val set = ExtractorAdapter(2).apply { offset = 0b1011L }
        assertTrue(set.isSet(0) && !set.isSet(2))
        // The bits below 2 are bits 0 and 1, both set, giving 2.
        assertEquals(2, set.countOnesBefore(2))
        // Bit 130 falls in the third word, since 130 = 2 × 64 + 2, at bit 2, which is still clear
        // here.
        assertFalse(set.isSet(130))
        val second = set.delegate as ExtractorAdapter
        second.offset = 1L
        (second.delegate as ExtractorAdapter).offset = 0b100L
        assertTrue(set.isSet(130))
        // Three ones in the first word, one in the second and none below bit 2 in the third make
        // 4.
        assertEquals(4, set.countOnesBefore(130))
        // Words print in binary, highest first, joined by "xx".
        assertEquals("100xx1xx1011", set.toString())
        set.reset()
        // reset clears every word along the delegate chain.
        assertEquals("0xx0xx0", set.toString())
        // With all 64 bits set, every bit before 64 is counted.
        assertEquals(64, ExtractorAdapter(2).apply { offset = -1L }.countOnesBefore(64))
    }

    @Test
    fun timestampMinimumAcrossTracks() {
        val clock = ExtractorAdapter(0)
        val positions = listOf(1 to 100L, 2 to 200L, 2 to 250L, 1 to 300L, 1 to 50L).map { (track, time) ->
            clock.updateTimestamp(track, time)
            clock.getPositionUs()
        }
        // Each track keeps its largest timestamp, so track 1's later 50 is ignored. The position
        // is the minimum across tracks: once track 1 reaches 300, track 2's 250 is the minimum.
        assertEquals(listOf(100L, 100L, 100L, 250L, 250L), positions)
    }

    @Test
    fun shiftsInputByStartPosition() {
        val calls = ArrayList<String>()
        // The proxy records each call without its byte arrays. It returns fixed positions for the
        // three getters and the last argument for anything else.
        val input = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ByteInput::class.java)) { _, method, args ->
            calls += "${method.name} ${args?.filter { it !is ByteArray }}"
            mapOf("getPosition" to 1000L, "getLength" to 1500L, "getPeekPosition" to 1200L)[method.name] ?: args.last()
        } as ByteInput
        val shifted = ExtractorAdapter(input, 400L)
        // Each position is reduced by 400: 1000 to 600, 1500 to 1100, 1200 to 800.
        assertEquals(listOf(600L, 1100L, 800L), listOf(shifted.position, shifted.length, shifted.peekPosition))
        shifted.peekFully(ByteArray(8), 3, 5, true)
        // The proxy returns the last argument, false, so skipFully's result comes straight from
        // the wrapped input.
        assertFalse(shifted.skipFully(2, false))
        // The offset, length and flag are forwarded unchanged.
        assertEquals(listOf("peekFully [3, 5, true]", "skipFully [2, false]"), calls.takeLast(2))
        // A start position beyond the input's current position of 1000 is rejected.
        assertThrows(IllegalArgumentException::class.java) { ExtractorAdapter(input, 1001L) }
    }

    @Test
    fun segmentIndexOverChunkTable() {
        val table = ChunkTable(intArrayOf(10, 20, 30), longArrayOf(0, 10, 30), longArrayOf(1000, 1000, 1000), longArrayOf(0, 1000, 2000))
        val index = ExtractorAdapter(500L, table, 0)
        assertEquals(3L, index.getSegmentCount(0))
        // Times are shifted by 500: segment 1 starts at 1000 in the table and is reported as 500,
        // with its own duration of 1000.
        assertEquals(listOf(500L, 1000L), listOf(index.getTimeUs(1), index.getDurationUs(1, 0)))
        // Segment 2's range is built from its table offset 30 and size 30, with a null third
        // field.
        assertEquals(SegmentRange(30, 30, null), index.getSegmentUrl(2))
        // Queries are shifted by 500 the other way first. 1000 becomes 1500 and 500 becomes 1000,
        // both in segment 1, while −600 becomes −100 and clamps to segment 0.
        assertEquals(listOf(1L, 1L, 0L), listOf(1000L, 500L, -600L).map { index.getSegmentNum(it, 0) })
    }

    @Test
    fun forwardsFrameEventsToHostExecutor() {
        val posted = ArrayList<Runnable>()
        val events = ArrayList<String>()
        val listener = object : FrameProcessorListener {
            override fun onOutputSizeChanged(width: Int, height: Int) { events += "size $width $height" }
            override fun onOutputFrameRateChanged(frameRate: Float) { events += "rate $frameRate" }
            override fun onOutputFrameAvailable(presentationTimeUs: Long, isRedrawnFrame: Boolean) { events += "frame $presentationTimeUs" }
            override fun onError(exception: FrameProcessingException) { events += "error ${exception.message}" }
            override fun onEnded() { events += "ended" }
        }
        // The host executor only queues runnables, so nothing reaches the listener until the queue
        // is run.
        val host = FrameListenerHost(Executor { posted += it }, listener)
        ExtractorAdapter(host).apply {
            onOutputSizeChanged(640, 360); onOutputFrameRateChanged(30f); onOutputFrameAvailable(0L, false)
            onError(FrameProcessingException("x")); onEnded()
        }
        // No event has been delivered yet, but the host already noted the zero timestamp on the
        // calling thread.
        assertTrue(events.isEmpty() && host.sawZeroTimestamp)
        posted.forEach { it.run() }
        // Queued events run in the order they were raised.
        assertEquals(listOf("size 640 360", "rate 30.0", "frame 0", "error x", "ended"), events)
    }
}
