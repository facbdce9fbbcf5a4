/*
 * Runs one DownloadEngine.writeChunks call while holding the shared mutex, so calls through it
 * never overlap.
 */
package app.download

import java.io.File
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ChannelWriteCoroutine(
    val mutex: Mutex,
    val channel: File,
    val chunkPlan: ChunkPlan,
) {

    suspend fun write() = mutex.withLock { DownloadEngine.writeChunks(channel, chunkPlan) }
}
