/*
 * Holds one chunk's download inputs and passes them unchanged, in the same order, to
 * DownloadEngine.downloadChunk. The counters, mutex and channels are shared references from the
 * dispatcher, so updates made here are seen by the sibling chunks.
 */
package app.download

import java.io.File
import java.nio.channels.FileChannel
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.sync.Mutex

internal class ChunkDownloadCoroutine(
    val request: DownloadRequest,
    val chunk: Chunk,
    val index: Int,
    val chunkPlan: ChunkPlan,
    val channel: FileChannel,
    val channel2: File,
    val mutex: Mutex,
    val downloadedBytes: AtomicLong,
    val lastProgressBytes: AtomicLong,
    val lastProgressTime: AtomicLong,
    val speedBytesPerSecond: AtomicLong,
    val lastNotificationTime: AtomicLong,
    val totalBytes: Long,
    val eventSink: DownloadListener,
) {

    /**
     * The result and any exception come straight from downloadChunk, since nothing is caught here.
     */
    suspend fun download() = DownloadEngine.downloadChunk(
        request,
        chunk,
        index,
        chunkPlan,
        channel,
        channel2,
        mutex,
        downloadedBytes,
        lastProgressBytes,
        lastProgressTime,
        speedBytesPerSecond,
        lastNotificationTime,
        totalBytes,
        eventSink
    )
}
