/*
 * Round-trips text through ZipStream. Mode 0 deflates into its buffer as raw deflate, and mode 1
 * inflates from its buffer. Closing both, and a mode 2 stream built with true, must not throw.
 */
package compression

import okio.Buffer
import okio.DeflaterSink
import okio.InflaterSource
import org.junit.Assert.*
import org.junit.Test
import java.util.zip.Inflater

class ZipStreamTest {
    @Test
    fun rawDeflateRoundTripAndClose() {
        val text = "hello hello hello raw deflate"
        val deflate = ZipStream(0, false)
        (deflate.stream as DeflaterSink).apply { write(Buffer().writeUtf8(text), text.length.toLong()); flush() }
        val compressed = deflate.buffer.readByteString()
        // Raw deflate: no zlib header (0x78), and a sync flush ends in the empty block.
        assertTrue(compressed[0] != 0x78.toByte() && compressed.endsWith(Constants.prefix))

        val inflate = ZipStream(1, false)
        inflate.buffer.write(compressed)
        val out = Buffer()
        // Loops until the Inflater has taken all the input, because the stream has no final block
        // and would never report finished.
        while ((inflate.codec as Inflater).bytesRead < compressed.size) (inflate.stream as InflaterSource).readOrInflate(out, Long.MAX_VALUE)
        assertEquals(text, out.readUtf8())

        deflate.close()
        inflate.close()
        ZipStream(2, true).close()
    }
}
