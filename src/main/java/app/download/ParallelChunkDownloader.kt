/*
 * Fetches all segments of an HLS playlist concurrently, one coroutine per segment on the IO
 * dispatcher. Each coroutine runs a ChunkDownloader that shares the semaphore, byte and chunk
 * counters, report ticks and key cache with all the others, so the semaphore caps how many fetch
 * at once and progress is summed across all segments.
 */
package app.download

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import java.io.File
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

internal class ParallelChunkDownloader(
    private val chunks: List<HlsMediaPlaylist.Segment>,
    private val source: Semaphore,
    private val outputFile: File,
    private val downloadedBytes: AtomicLong,
    private val request: HlsMediaPlaylist,
    private val cache: HashMap<String, ByteArray>,
    private val taskParams: DownloadRequest,
    private val bytesSinceReport: AtomicLong,
    private val completedChunks: AtomicInteger,
    private val lastReportTick: Ref.LongRef,
    private val sampleTick: Ref.LongRef,
    private val expectedTotal: Long,
    private val partCount: Int,
    private val eventSink: DownloadListener,
) {
    /**
     * coroutineScope waits for every chunk; if one fails, the others are cancelled and the failure
     * is rethrown.
     */
    suspend fun run(): List<Unit> =
        coroutineScope {
            // The list position becomes chunkIdx, which ChunkDownloader uses for the segment file
            // and the default IV sequence.
            chunks.mapIndexed { idx, chunk ->
                async(Dispatchers.IO) {
                    ChunkDownloader(
                        source = source,
                        outputFile = outputFile,
                        chunkIdx = idx,
                        downloadedBytes = downloadedBytes,
                        request = request,
                        chunkInfo = chunk,
                        cache = cache,
                        taskParams = taskParams,
                        bytesSinceReport = bytesSinceReport,
                        completedChunks = completedChunks,
                        lastReportTick = lastReportTick,
                        sampleTick = sampleTick,
                        expectedTotal = expectedTotal,
                        partCount = partCount,
                        eventSink = eventSink,
                    ).run()
                }
            }.awaitAll()
        }
}
