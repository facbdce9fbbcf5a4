/*
 * Moves bytes for the download manager in three ways. Large ranged files are split into at most
 * four byte ranges that are written in parallel through one FileChannel, and the split with each
 * range's done count is saved as JSON beside the file so a later run can resume. HLS downloads
 * resolve the media playlist, fetch each distinct AES-128 key once, fetch the init segment,
 * download segments into a per-task cache directory, concatenate them, remux on the main thread
 * and move the result into place. Single segments are fetched, decrypted if needed, into a
 * .partial file that is then renamed.
 */
package app.download

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser
import app.network.HttpClientHolder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.net.URI
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.internal.connection.RealCall
import org.json.JSONArray
import org.json.JSONObject

/** The HTTP side of the engine: request building, ranged chunk downloads and HLS downloads. */
object DownloadEngine {
    private const val MAX_CHUNKS = 4
    /**
     * Each range aims for at least 2 MiB: a 5 MiB file gets 2 ranges, and anything of 8 MiB or
     * more gets the full 4.
     */
    private const val MIN_CHUNK_BYTES = 2L * 1024 * 1024

    /**
     * Referer-only form: a null referer sends no extra header.
     */
    @JvmStatic
    fun buildRequest(url: String, referer: String?, offset: Long): Request =
        buildRequest(url, referer?.let { mapOf("Referer" to it) }, offset)

    /** Adds a "Range: bytes=offset-" header when resuming past the start. */
    @JvmStatic
    fun buildRequest(url: String, headers: Map<String, String>?, offset: Long): Request {
        val builder = Request.Builder().url(url)
        headers?.forEach { (name, value) -> builder.header(name, value) }
        // For offset 1000 the header reads bytes=1000-; offset 0 adds none, so the whole body is
        // asked for.
        if (offset > 0L) builder.header("Range", "bytes=$offset-")
        return builder.build()
    }

    /** targetDir/<sanitized title>/<fileName>; a name that would leave the title's directory is refused. */
    fun targetFile(request: DownloadRequest): File {
        // The title is sanitized and its directory created before the name is checked, so a
        // refused name still leaves the title directory behind.
        val dir = File(request.targetDir, FileNames.sanitizeFileName(request.animeTitle))
        dir.mkdirs()
        val file = File(dir, request.fileName)
        // The .partial sibling is checked too, because that is the path written during a ranged
        // download.
        if (!DirectDownloader.isInside(dir, file) || !DirectDownloader.isInside(dir, File(file.path + ".partial"))) {
            throw DownloadException("Invalid file name '${request.fileName}'")
        }
        return file
    }

    /** Saves the plan as JSON through a temporary file, so a crash never leaves half a state file. */
    @JvmStatic
    fun writeChunks(stateFile: File, plan: ChunkPlan) {
        // Stored shape: url, total and a chunks array of start, end and done, matching what
        // readChunks parses.
        val chunks = JSONArray()
        for (chunk in plan.chunks) {
            chunks.put(JSONObject().put("start", chunk.start).put("end", chunk.end).put("done", chunk.done))
        }
        val temp = File(stateFile.path + ".tmp")
        temp.writeText(JSONObject().put("url", plan.url).put("total", plan.total).put("chunks", chunks).toString())
        // Writing to .tmp first and then renaming means a reader sees either the old plan or the
        // new one.
        temp.renameTo(stateFile)
    }

    /** The saved plan, or null when there is none or it cannot be read. */
    fun readChunks(stateFile: File): ChunkPlan? = try {
        // Any failure, whether a missing file, bad JSON or an absent field, yields null, which
        // makes the caller start a fresh plan.
        val json = JSONObject(stateFile.readText())
        val array = json.getJSONArray("chunks")
        val chunks = ArrayList<Chunk>()
        for (i in 0 until array.length()) {
            val chunk = array.getJSONObject(i)
            chunks.add(Chunk(chunk.getLong("start"), chunk.getLong("end"), chunk.getLong("done")))
        }
        ChunkPlan(json.getLong("total"), json.getString("url"), chunks)
    } catch (e: Exception) {
        null
    }

    /**
     * Fetches the rest of one chunk (from start + done to end) into its place in the channel,
     * retrying transient failures; progress every 500 ms, state saved every 2 s.
     */
    @JvmStatic
    @OptIn(InternalCoroutinesApi::class)
    suspend fun downloadChunk(
        request: DownloadRequest,
        chunk: Chunk,
        index: Int,
        plan: ChunkPlan,
        channel: FileChannel,
        stateFile: File,
        mutex: Mutex,
        downloadedBytes: AtomicLong,
        lastProgressBytes: AtomicLong,
        lastProgressTime: AtomicLong,
        speedBytesPerSecond: AtomicLong,
        lastNotificationTime: AtomicLong,
        totalBytes: Long,
        listener: DownloadListener,
    ) {
        // A 64 KiB buffer is reused for every read of this chunk.
        val buffer = ByteArray(65536)
        var retries = 0
        while (true) {
            // Recomputed on each attempt from chunk.done, so a retry resumes after the bytes
            // already written instead of fetching them again.
            val start = chunk.start + chunk.done
            // A chunk whose done already covers start..end needs no request.
            if (start > chunk.end) return
            try {
                // The caller's headers are kept, but Range is replaced with this chunk's inclusive
                // bounds, e.g. bytes=2250000-4499999.
                val httpRequest = buildRequest(request.url, request.headers, 0L).newBuilder()
                    .header("Range", "bytes=$start-${chunk.end}")
                    .build()
                val call = RealCall(HttpClientHolder.client, httpRequest, false)
                // CancelHandler is given the call and registered on the job with onCancelling =
                // true, so it fires as soon as the job starts cancelling, or at once if it already
                // is; the finally block disposes it after each attempt.
                val handle = coroutineContext[Job]!!
                    .invokeOnCompletion(true, true, CancelHandler(call, 1) as (Throwable?) -> Unit)
                try {
                    // Only 206 Partial Content is accepted; a 200 means the range was ignored, and
                    // since that status is not 4xx the resulting HttpException is retried.
                    call.execute().use { response ->
                        if (response.code != 206) throw HttpException(
                            response.code, "HTTP ${response.code} for chunk $index of ${request.url}",
                        )
                        val source = response.body!!.source()
                        var position = start
                        while (position <= chunk.end) {
                            coroutineContext.ensureActive()
                            // Never asks past the chunk end: with 10 bytes left it reads at most
                            // 10, otherwise up to 65536.
                            val read =
                                source.read(buffer, 0, minOf(buffer.size.toLong(), chunk.end - position + 1).toInt())
                            // An early end of stream becomes an IOException, so it is retried from
                            // the updated done.
                            if (read == -1) throw IOException("Chunk $index ended at $position of ${chunk.end}")
                            val data = ByteBuffer.wrap(buffer, 0, read)
                            // Positional writes leave the channel's own position untouched, which
                            // lets all ranges share one channel; the loop repeats until partial
                            // writes have drained the buffer.
                            while (data.hasRemaining()) channel.write(data, position + data.position())
                            position += read
                            // done is what writeChunks saves, so it grows only after the bytes are
                            // in the channel.
                            chunk.done += read
                            val downloaded = downloadedBytes.addAndGet(read.toLong())
                            val now = System.currentTimeMillis()
                            val last = lastProgressTime.get()
                            // Progress is throttled to once per 500 ms across all ranges:
                            // compareAndSet lets only one range win each window.
                            if (now - last >= 500L && lastProgressTime.compareAndSet(last, now)) {
                                val bytes = downloaded - lastProgressBytes.getAndSet(downloaded)
                                // Speed is the bytes since the last report over the elapsed time,
                                // e.g. 1,000,000 bytes in 500 ms gives 2,000,000 B/s; a zero last
                                // time gives 0.
                                speedBytesPerSecond.set(if (last == 0L) 0L else bytes * 1000L / (now - last))
                                listener.onProgress(request.taskId, downloaded, totalBytes, speedBytesPerSecond.get())
                            }
                            val saved = lastNotificationTime.get()
                            // Every 2 s one range also saves the plan, which limits how much a
                            // crash would make a later run fetch again.
                            if (now - saved >= 2000L && lastNotificationTime.compareAndSet(saved, now)) {
                                ChannelWriteCoroutine(mutex, stateFile, plan).write()
                            }
                        }
                    }
                } finally {
                    handle.dispose()
                }
                // The chunk is complete, so the retry loop ends.
                return
            } catch (e: IOException) {
                // Client errors other than timeout and throttling will not change on a retry.
                if (e is HttpException && e.code in 400..499 && e.code != 408 && e.code != 429) throw e
                // Up to three retries, waiting 1 s, 2 s and 3 s; the fourth failure propagates.
                if (++retries > 3) throw e
                delay(1000L * retries)
            }
        }
    }

    /**
     * Downloads probe.total bytes in up to four ranges at once into partialFile. The plan in
     * stateFile is reused when it is for the same URL and size, so each range resumes where it stopped.
     */
    suspend fun downloadChunk(
        request: DownloadRequest,
        probe: Probe,
        partialFile: File,
        stateFile: File,
        listener: DownloadListener,
    ) {
        val total = probe.total
        val saved = readChunks(stateFile)
        // A saved plan is reused only if the URL and size match and the partial file already has
        // full length, which setLength gives it on any earlier run; otherwise every range starts
        // over from zero.
        val plan = if (saved != null && saved.url == request.url && saved.total == total &&
            partialFile.length() == total
        ) {
            saved
        } else {
            // For 9,000,001 bytes, count is 4 and size 2,250,000, giving 0-2249999,
            // 2250000-4499999, 4500000-6749999 and 6750000-9000000; the last range absorbs the
            // remainder.
            val count = (total / MIN_CHUNK_BYTES).coerceIn(1L, MAX_CHUNKS.toLong())
            val size = total / count
            ChunkPlan(total, request.url, ArrayList((0 until count).map { i ->
                Chunk(i * size, if (i == count - 1) total - 1 else (i + 1) * size - 1, 0L)
            }))
        }
        // The file is sized to total up front, so each range can write at its own offset.
        RandomAccessFile(partialFile, "rw").use { randomAccessFile ->
            randomAccessFile.setLength(total)
            val channel = randomAccessFile.channel
            val mutex = Mutex()
            // Progress counters start from the bytes already done, so a resumed download reports
            // from where it stopped.
            val downloaded = plan.chunks.sumOf { it.done }
            try {
                // coroutineScope returns only after every range finishes, and on the first failure
                // it cancels the others and rethrows.
                coroutineScope {
                    with(ChunkDispatchCoroutine(
                        plan, request, channel, stateFile, mutex, AtomicLong(downloaded), AtomicLong(downloaded),
                        AtomicLong(0L), AtomicLong(0L), AtomicLong(System.currentTimeMillis()), total, listener,
                    )) { dispatch() }
                }
                // Flushed to storage before the caller renames the file.
                channel.force(true)
            } finally {
                // Runs under NonCancellable so that a pause or cancel still saves each range's
                // done count for the next resume.
                withContext(NonCancellable) { ChannelWriteCoroutine(mutex, stateFile, plan).write() }
            }
        }
    }

    /**
     * Same as downloadSegment; iv is used only when key is non-null.
     */
    suspend fun downloadFile(
        url: String,
        headers: Map<String, String>,
        file: File,
        key: ByteArray?,
        iv: ByteArray?,
    ): Long = downloadSegment(url, headers, file, key, iv)

    /** The media playlist at request.url, or the highest-bandwidth variant's if it is a master playlist. */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadMediaPlaylist(request: DownloadRequest): HlsMediaPlaylist {
        // Referer is merged into the headers used for both playlist fetches.
        val headers = headersOf(request)
        val parser = HlsPlaylistParser()
        val source = Uri.parse(request.url)
        val text = withContext(
            Dispatchers.IO,
            TextFetcher(request.url, headers, null) as suspend CoroutineScope.() -> String,
        )
        val playlist = parser.parse(source, text.byteInputStream())
        if (playlist is HlsMediaPlaylist) return playlist
        // A master playlist is followed to its highest-bitrate variant, and maxBy throws if it
        // lists none; that variant's URL becomes the base when the second playlist is parsed.
        val target = (playlist as HlsMultivariantPlaylist).variants.maxBy { it.format.bitrate }.url
        val media = withContext(
            Dispatchers.IO,
            TextFetcher(target.toString(), headers, null) as suspend CoroutineScope.() -> String,
        )
        return parser.parse(target, media.byteInputStream()) as HlsMediaPlaylist
    }

    /**
     * HLS: playlist, AES-128 keys, init segment, segments in parallel into a per-task cache
     * directory, joined, remuxed on the main thread, then moved to the target file.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun download(request: DownloadRequest, context: Context, listener: DownloadListener) {
        val file = targetFile(request)
        // The cache is keyed by task id, so files from an earlier run of the same task stay in the
        // same place.
        val cacheDir = File(context.cacheDir, "hls/" + FileNames.sanitizeFileName(request.taskId)).apply { mkdirs() }
        val headers = headersOf(request)
        val playlist = loadMediaPlaylist(request)
        val segments = playlist.segments
        val count = segments.size
        val keyCache = HashMap<String, ByteArray>()
        // Each distinct key URI is fetched once and cached under its unresolved form; segments
        // without a key are skipped.
        for (segment in segments) {
            val keyUrl = segment.fullSegmentEncryptionKeyUri ?: continue
            if (!keyCache.containsKey(keyUrl)) {
                val fetcher = KeyFetcher(resolveUrl(playlist.baseUri, keyUrl), headers, null)
                keyCache[keyUrl] = withContext(Dispatchers.IO, fetcher as suspend CoroutineScope.() -> ByteArray)
            }
        }
        val initFile = File(cacheDir, "init.mp4")
        // Only the first segment's init segment is used, and an init.mp4 left by an earlier run is
        // kept.
        val init = segments.firstOrNull()?.initializationSegment
        if (init != null && !initFile.exists()) {
            val fetcher = InitSegmentFetcher(
                init.byteRangeLength,
                init.byteRangeOffset,
                headers,
                resolveUrl(playlist.baseUri, init.url),
                initFile,
                null,
            )
            withContext(Dispatchers.IO, fetcher as suspend CoroutineScope.() -> Long)
        }
        val sampleTick = Ref.LongRef().apply { element = System.currentTimeMillis() }
        // Segments go through ParallelChunkDownloader with four semaphore permits and the merged
        // headers.
        ParallelChunkDownloader(
            segments, Semaphore(4), cacheDir, AtomicLong(), playlist, keyCache, request.copy(headers = headers),
            AtomicLong(), AtomicInteger(), Ref.LongRef(), sampleTick, 0L, count, listener,
        ).run()
        val joinedFile = File(cacheDir, "joined.partial")
        // Joined in playlist order, with the init segment first and then seg_00000.ts upward; a
        // missing segment file throws here.
        FileOutputStream(joinedFile).use { out ->
            if (init != null) initFile.inputStream().use { it.copyTo(out) }
            for (i in 0 until count) segmentFile(cacheDir, i).inputStream().use { it.copyTo(out) }
        }
        val remuxFile = File(cacheDir, "remux.mp4")
        val mainHandler = Handler(Looper.getMainLooper())
        // The remux starts on the main looper, and this coroutine suspends until the continuation
        // handed to the session and task is resumed; on cancellation RemuxCancelHandler gets the
        // handler, the session and the output file.
        suspendCancellableCoroutine<Long> { continuation ->
            val session = DownloadTaskSession(continuation, listener, request.taskId)
            mainHandler.post(StartRemuxTask(context, session, joinedFile, remuxFile, continuation))
            continuation.invokeOnCancellation(
                RemuxCancelHandler(mainHandler, session, remuxFile) as (Throwable?) -> Unit,
            )
        }
        // The old target is removed first; renameTo can fail across file systems, such as from the
        // cache to the target directory, so an overwriting copy is the fallback.
        file.delete()
        if (!remuxFile.renameTo(file)) remuxFile.copyTo(file, true)
        // The cache is removed only after success, so a failed run leaves its files for the next
        // attempt.
        cacheDir.deleteRecursively()
        // The final report sets downloaded to the file length and speed to 0 before COMPLETED.
        listener.onProgress(request.taskId, file.length(), file.length(), 0L)
        listener.onStateChanged(request.taskId, DownloadStatus.COMPLETED, null, null, file.absolutePath, file.length())
    }

    /**
     * Referer is added last, so it overrides a Referer already present in headers.
     */
    fun headersOf(request: DownloadRequest): Map<String, String> =
        if (request.referer == null) request.headers else request.headers + ("Referer" to request.referer)
}

/**
 * Relative names resolve against the playlist's directory, e.g. key.bin next to .../hls/index.m3u8
 * becomes .../hls/key.bin; absolute URLs stay as they are.
 */
fun resolveUrl(base: String, url: String): String = URI(base).resolve(url).toString()

/**
 * Zero-padded to five digits, e.g. index 7 gives seg_00007.ts.
 */
fun segmentFile(dir: File, index: Int): File = File(dir, "seg_%05d.ts".format(index))

/** "0x1A" becomes 16 bytes, left-padded with zeros. */
fun hexToBytes(hex: String): ByteArray =
    hex.removePrefix("0x").removePrefix("0X").padStart(32, '0').takeLast(32).chunked(2)
        .map { it.toInt(16).toByte() }.toByteArray()

/** Fetches one segment, decrypting AES-128-CBC when a key is given, into outFile; returns its size. */
suspend fun downloadSegment(
    url: String,
    headers: Map<String, String>,
    outFile: File,
    key: ByteArray?,
    iv: ByteArray?,
): Long =
    withContext(Dispatchers.IO) {
        // Written to .partial and then renamed, so outFile exists only once it is complete.
        val partial = File(outFile.path + ".partial")
        // Any non-2xx status throws HttpException carrying that code.
        HttpClientHolder.client.newCall(DownloadEngine.buildRequest(url, headers, 0L)).execute().use { response ->
            if (!response.isSuccessful) throw HttpException(response.code, "HTTP ${response.code} for segment $url")
            val body = response.body ?: throw HttpException(response.code, "Empty segment body")
            // CipherInputStream decrypts while copying and strips the PKCS5 padding at the end.
            val input = if (key == null) body.byteStream() else {
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
                CipherInputStream(body.byteStream(), cipher)
            }
            input.use { stream -> partial.outputStream().use { stream.copyTo(it) } }
        }
        // A failed rename is a DownloadException, which is an IOException like the other failures.
        if (!partial.renameTo(outFile)) throw DownloadException("Failed to finalize segment ${outFile.name}")
        outFile.length()
    }
