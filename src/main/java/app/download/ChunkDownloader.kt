package app.download

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import java.io.File
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal class ChunkDownloader(
    private val source: Semaphore,
    private val outputFile: File,
    private val chunkIdx: Int,
    private val downloadedBytes: AtomicLong,
    private val request: HlsMediaPlaylist,
    private val chunkInfo: HlsMediaPlaylist.Segment,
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
     * Runs under one permit of the shared semaphore, so the permit count, not the number of
     * callers, caps how many chunks download at once.
     */
    suspend fun run() {
        source.withPermit {
            coroutineContext.ensureActive()
            val outFile = segmentFile(outputFile, chunkIdx)
            // A non-empty segment file on disk counts as done and is not fetched again. It adds to
            // downloadedBytes but not bytesSinceReport, so reused bytes never raise the reported speed.
            if (outFile.exists() && outFile.length() > 0L) {
                downloadedBytes.addAndGet(outFile.length())
            } else {
                val url = resolveUrl(request.baseUri, chunkInfo.url)
                val keyUri = chunkInfo.fullSegmentEncryptionKeyUri
                // An IV is built only when the key bytes are already cached; otherwise both the
                // key and the IV passed on are null.
                val preLoaded = if (keyUri != null) cache[keyUri] else null
                val iv =
                    if (preLoaded != null) {
                        val ivHex = chunkInfo.encryptionIV
                        if (ivHex != null) {
                            hexToBytes(ivHex)
                        } else {
                            // Without an explicit IV, the media sequence number is used as a big-endian 128-bit IV.
                            val sequence = request.mediaSequence + chunkIdx
                            val bytes = ByteArray(16)
                            for (i in 0 until 8) {
                                // Only the low 8 bytes are filled and bytes 0..7 stay zero, e.g.
                                // sequence 258 gives 0x01 in byte 14 and 0x02 in byte 15.
                                bytes[15 - i] = (sequence shr (i * 8) and 0xffL).toByte()
                            }
                            bytes
                        }
                    } else {
                        null
                    }
                val written = downloadSegment(url, taskParams.headers, outFile, preLoaded, iv)
                downloadedBytes.addAndGet(written)
                bytesSinceReport.addAndGet(written)
            }
            val completed = completedChunks.incrementAndGet()
            val now = System.currentTimeMillis()
            // Progress is reported at most once per 500 ms. The check and the tick update are one
            // step, so chunks that finish together cannot both report.
            val due = synchronized(lastReportTick) {
                (now - lastReportTick.element >= 500L).also { if (it) lastReportTick.element = now }
            }
            if (due) {
                val elapsed = (now - sampleTick.element).coerceAtLeast(1L)
                // bytesSinceReport is reset on each report, so speed covers only bytes fetched since the
                // last sample, e.g. 1,500,000 bytes over 750 ms gives 2,000,000 B/s.
                val bytesPerSecond = bytesSinceReport.getAndSet(0L) * 1000L / elapsed
                sampleTick.element = now
                val downloaded = downloadedBytes.get()
                var expected = expectedTotal
                if (expected <= 0L) {
                    // Estimate the total from the average size of the chunks finished so far.
                    expected = if (completed <= 0) 0L else downloaded / completed.coerceAtLeast(1) * partCount
                }
                // The expected total is never reported below what is already downloaded.
                eventSink.onProgress(taskParams.taskId, downloaded, expected.coerceAtLeast(downloaded), bytesPerSecond)
            }
        }
    }
}
