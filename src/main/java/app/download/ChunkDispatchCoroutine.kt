/*
 * Starts one IO coroutine per chunk in the plan. Each one runs a ChunkDownloadCoroutine that gets
 * the same channel, file, mutex and atomic counters. awaitAll then suspends until every chunk is
 * done and returns their results in chunk order.
 */
package app.download

import java.io.File
import java.nio.channels.FileChannel
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Mutex

internal class ChunkDispatchCoroutine(
    val chunkPlan: ChunkPlan,
    val request: DownloadRequest,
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
     * As an extension on CoroutineScope, the async children belong to the caller's scope, and
     * awaitAll rethrows the first chunk failure.
     */
    suspend fun CoroutineScope.dispatch() = chunkPlan.chunks.mapIndexed { index, chunk ->
        async(Dispatchers.IO) {
            ChunkDownloadCoroutine(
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
            ).download()
        }
    }.awaitAll()
}
