/*
 * Tests single download rules, mostly without a running job: how exceptions map to error codes,
 * how a direct download treats resume replies and bad targets, how a ranged download resumes its
 * chunks, how key length is checked, and how Mp4TrackWriter cuts buffered bytes into samples for
 * the muxer. Direct downloads are driven by enqueued MockResponses, ranged ones by a file
 * dispatcher.
 */
package app.download

import android.os.Handler
import android.os.Looper
import android.system.ErrnoException
import android.system.OsConstants
import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.TrackOutput
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadRulesTest : ChannelTest() {
    private fun bytes(n: Int) = ByteArray(n) { (it * 17 % 253).toByte() }

    @Test fun errorsMapToTheirCodes() {
        // Among HTTP statuses, 404 gets its own error; 408, 429 and 503 are retryable; an unlisted
        // code such as 418 becomes download.http_418.
        fun http(code: Int) = DirectDownloader.toDownloadError(HttpException(code, "x"))
        assertEquals(CodedError("download.auth_required"), http(401))
        assertEquals(CodedError("download.forbidden"), http(403))
        assertEquals(NotFoundError(), http(404))
        assertEquals(CodedError("download.gone"), http(410))
        assertEquals(CodedError("download.range_not_satisfiable"), http(416))
        assertEquals(RetryableError("download.server_error_503"), http(503))
        assertEquals(RetryableError("download.http_429"), http(429))
        assertEquals(RetryableError("download.http_408"), http(408))
        assertEquals(CodedError("download.http_418"), http(418))
        assertEquals(CodedError("download.io_error"), DirectDownloader.toDownloadError(DownloadException("x")))
        // Running out of space is recognised both from an ENOSPC errno and from the "No space left
        // on device" message in a cause.
        assertEquals(NoSpaceError, DirectDownloader.toDownloadError(IOException("write", ErrnoException("write", OsConstants.ENOSPC))))
        assertEquals(NoSpaceError, DirectDownloader.toDownloadError(IOException("x", IOException("No space left on device"))))
        // A socket timeout is retryable, any other IOException is an I/O failure, and anything
        // else is unexpected.
        assertEquals(RetryableError("download.timeout"), DirectDownloader.toDownloadError(SocketTimeoutException()))
        assertEquals(IoFailure.INSTANCE, DirectDownloader.toDownloadError(IOException("reset")))
        assertEquals(CodedError("download.unexpected"), DirectDownloader.toDownloadError(IllegalStateException()))
    }

    @Test fun directDownloadRestartsPromotesAndRefuses() {
        val listener = DownloadListener(Handler(Looper.getMainLooper()), { _, _, _, _ -> }, { _, _ -> }, {})
        fun download(name: String = "ep.mp4") = DirectDownloader.download(
            DownloadRequest("d", server.url("/a").toString(), emptyMap(), null, dir.path, "S", name), listener, Continuation<Unit>(EmptyCoroutineContext) {},
        )
        val body = bytes(50_000)
        val partial = File(dir, "S/ep.mp4.partial").apply { parentFile!!.mkdirs() }
        // A 200 to a resume request rewrites the partial from the start.
        partial.writeBytes(ByteArray(10_000))
        server.enqueue(MockResponse().setBody(Buffer().write(body)))
        download()
        assertArrayEquals(body, File(dir, "S/ep.mp4").readBytes())
        // 416: the partial already holds the whole file.
        partial.writeBytes(body.copyOf(20))
        server.enqueue(MockResponse().setResponseCode(416))
        download()
        // The 20 bytes in the partial become the target unchanged.
        assertArrayEquals(body.copyOf(20), File(dir, "S/ep.mp4").readBytes())
        // An HTML page is no media: refused and the partial dropped.
        partial.writeBytes(ByteArray(5))
        server.enqueue(MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html>"))
        assertThrows(HttpException::class.java) { download() }
        assertFalse(partial.exists())
        // A name reaching outside the folder is refused before any partial is created there.
        assertThrows(DownloadException::class.java) { download("../../escape.mp4") }
        assertFalse(File(dir, "escape.mp4.partial").exists())
    }

    @Test fun rangedDownloadResumesEachChunkWhereItStopped() {
        val body = bytes(8 * 1024 * 1024 + 1000)
        server.dispatcher = Files(mapOf("/big.mp4" to body))
        // Chunk 2 has all 2 097 402 bytes done and is skipped; the others resume at start plus
        // done: 0 + 1000 = 1000, 4194804 + 0, and 6292206 + 5 = 6292211.
        val chunks = arrayListOf(Chunk(0, 2097401, 1000), Chunk(2097402, 4194803, 2097402), Chunk(4194804, 6292205, 0), Chunk(6292206, 8389607, 5))
        val partial = ByteArray(body.size)
        // Only the bytes each chunk reports as done are copied into the partial and the rest stay
        // zero, so a chunk that skipped a range would break the final comparison.
        for (c in chunks) body.copyInto(partial, c.start.toInt(), c.start.toInt(), (c.start + c.done).toInt())
        File(dir, "Show_ One").mkdirs()
        File(dir, "Show_ One/ep.mp4.partial").writeBytes(partial)
        // The saved plan lists the full size, the URL and the chunks, as an earlier attempt would
        // have left them.
        DownloadEngine.writeChunks(File(dir, "Show_ One/ep.mp4.chunks"), ChunkPlan(body.size.toLong(), server.url("/big.mp4").toString(), chunks))
        start("r", "/big.mp4")
        waitFor { "COMPLETED" in statuses("r") }
        assertArrayEquals(body, File(dir, "Show_ One/ep.mp4").readBytes())
        assertEquals(setOf("bytes=0-0", "bytes=1000-2097401", "bytes=4194804-6292205", "bytes=6292211-8389607"), requests().map { it.getHeader("Range") }.toSet())
    }

    @Test fun keyOfWrongLengthIsRefused() {
        server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(15))))
        assertThrows(DownloadException::class.java) { KeyFetcher(server.url("/k").toString(), emptyMap<String, String>(), null).invoke(null, null) }
    }

    @Test fun mp4TrackWriterHandsCompleteSamplesToTheMuxer() {
        val written = ArrayList<Triple<List<Byte>, Long, Int>>()
        val muxer = object : A1.e_2 {
            // Every format gets track index 3 from this muxer.
            override fun P(format: Format) = 3
            override fun D(trackIndex: Int, data: ByteBuffer, info: A1.c_2) {
                // Adding trackIndex × 10 to the flags shows both in one number: flags 1 on track 3
                // is recorded as 31.
                written.add(Triple(ByteArray(data.remaining()).also { data.get(it) }.toList(), info.presentationTimeUs, info.flags + trackIndex * 10))
            }
        }
        val big = bytes(100_000)
        var position = 0
        // The reader gives at most 30 000 bytes per call and -1 at the end, so 100 000 bytes take
        // four reads: three of 30 000 and one of 10 000.
        val reader = DataReader { buffer, offset, length ->
            if (position == big.size) -1 else minOf(length, 30_000, big.size - position).also { big.copyInto(buffer, offset, position, position + it); position += it }
        }
        val writer = Mp4TrackWriter(muxer, "ep", 1)
        writer.format(Format())
        assertEquals(100_000, writer.sampleData(reader, 100_000, false))
        // The source is exhausted and end of input is allowed, so LENGTH_UNSET comes back.
        assertEquals(C.LENGTH_UNSET, writer.sampleData(reader, 10, true))
        // These two bytes go in as part 1 and never reach any sample the muxer receives.
        writer.sampleData(ParsableByteArray(byteArrayOf(9, 9, 1, 2)), 2, 1)
        writer.sampleData(ParsableByteArray(byteArrayOf(1, 2, 3)), 3, 0)
        // 100 003 bytes are buffered; a 100 000-byte sample ending 3 bytes before the end covers
        // exactly the first read and leaves 1, 2, 3 for the next sample.
        writer.sampleMetadata(1000L, 1, 100_000, 3, null)
        writer.sampleMetadata(2000L, 0, 3, 0, null)
        assertEquals(listOf(Triple(big.toList(), 1000L, 31), Triple(listOf<Byte>(1, 2, 3), 2000L, 30)), written)
        // Refused: a range past the buffered bytes, an encrypted sample, a sample before the format.
        assertThrows(SampleWriteException::class.java) { writer.sampleMetadata(0L, 0, 10, 0, null) }
        assertThrows(SampleWriteException::class.java) { writer.sampleMetadata(0L, 0, 0, 0, TrackOutput.CryptoData()) }
        assertThrows(SampleWriteException::class.java) { Mp4TrackWriter(muxer, "ep", 2).sampleMetadata(0L, 0, 0, 0, null) }
    }
}
