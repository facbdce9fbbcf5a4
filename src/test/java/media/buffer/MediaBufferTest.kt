/*
 * Covers BufferPool, which hands back the most recently recycled buffer first and trims idle
 * buffers to a target byte size. Also covers DeferredEventTask, which reports a bandwidth estimate
 * through AnalyticsCollector tagged with the last period in its queue.
 */
package media.buffer

import analytics.AnalyticsCollector
import analytics.AnalyticsListener
import analytics.EventTime
import com.google.common.collect.ImmutableList
import mediasource.MediaPeriodKey
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import source.ChunkNode

@RunWith(RobolectricTestRunner::class)
class MediaBufferTest {
    @Test
    fun poolReusesRecyclesGrowsAndTrims() {
        val pool = BufferPool()
        val a = pool.obtain()
        val b = pool.obtain()
        // The chain ends at the first node without a buffer.
        pool.recycle(ChunkNode(a, ChunkNode(b, ChunkNode(null, ChunkNode(pool.obtain(), null)))))
        assertEquals(2, pool.availableCount)
        assertSame(b, pool.obtain())
        repeat(150) { pool.obtain() }
        assertEquals(200, pool.available.size)

        val small = BufferPool()
        val chunks = List(5) { small.obtain() }
        // foldRight links the buffers in list order, so the chain runs from chunks[0] to chunks[4]
        // and ends in null.
        small.recycle(chunks.foldRight(null as ChunkNode?) { chunk, next -> ChunkNode(chunk, next) })
        small.obtain()
        // Ten buffers' worth is above the five ever allocated, so nothing is trimmed and the four
        // returned buffers stay.
        small.setTargetSize(10 * 65536)
        assertEquals(4, small.availableCount)
        // ceil(131073 / 65536) = 3 buffers, one of them handed out.
        small.setTargetSize(2 * 65536 + 1)
        assertEquals(2, small.availableCount)
        // The trimmed buffer's slot is cleared, not only left beyond the count.
        assertNull(small.available[2])
    }

    @Test
    fun reportsBandwidthAgainstLastQueuedPeriod() {
        val collector = AnalyticsCollector()
        val seen = ArrayList<String>()
        collector.f.a(object : AnalyticsListener {
            override fun onBandwidthEstimate(eventTime: EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
                seen += "${eventTime.mediaPeriodId?.periodUid} $totalLoadTimeMs $totalBytesLoaded $bitrateEstimate"
            }
        })
        val holder = EventDispatcherHolder(null, collector)
        // The queue is still empty here, so this first estimate carries no period.
        DeferredEventTask(holder, 12, 3000L, 800L).run()
        val last = MediaPeriodKey("b")
        collector.queueTracker.queue = ImmutableList.of(MediaPeriodKey("a"), last)
        DeferredEventTask(holder, 5, 1L, 2L).run()
        assertEquals(listOf("null 12 3000 800", "b 5 1 2"), seen)
        assertSame(last, collector.eventTimes[1006].mediaPeriodId)
    }
}
