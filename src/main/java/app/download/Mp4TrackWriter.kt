/*
 * Collects one track's sample bytes from a Media3 extractor and passes each finished sample to
 * output. The first format call registers the track through output.P and keeps the returned index;
 * both sampleData overloads append bytes to a growing buffer; sampleMetadata then cuts the sample
 * out of that buffer by size and offset, writes it with output.D and keeps only the bytes that
 * come after it. Format must arrive before any metadata, and encrypted samples are refused.
 */
package app.download

import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.TrackOutput

internal class Mp4TrackWriter(
    private val output: A1.e_2,
    private val basename: String,
    private val extractorTrackId: Int,
) : TrackOutput {
    /**
     * Stays -1 until format runs, and sampleMetadata throws while it is negative.
     */
    var muxerTrackIndex: Int = -1
    var sampleCount: Long = 0
    private var sampleBuffer = ByteArray(64 * 1024)
    private var bufferLen = 0

    override fun format(format: Format) {
        if (muxerTrackIndex < 0) {
            muxerTrackIndex = output.P(format)
            Log.i("Mp4Transmuxer", "$basename: registered track extractorId=$extractorTrackId muxerIdx=$muxerTrackIndex mime=${format.sampleMimeType} codecs=${format.codecs}")
        } else {
            Log.w("Mp4Transmuxer", "$basename: track $extractorTrackId format updated post-registration; ignored")
        }
    }

    override fun sampleData(
        input: DataReader,
        length: Int,
        allowEndOfInput: Boolean,
    ): Int {
        val needed = bufferLen + length
        // The buffer doubles until the new bytes fit, e.g. size 65536 with bufferLen 60000 and
        // length 10000 needs 70000, so it grows to 131072.
        if (sampleBuffer.size < needed) {
            var newSize = sampleBuffer.size
            while (newSize < needed) newSize *= 2
            sampleBuffer = sampleBuffer.copyOf(newSize)
        }
        var read = 0
        while (read < length) {
            val n = input.read(sampleBuffer, bufferLen + read, length - read)
            if (n == -1) {
                // End of input is reported only if nothing was read; a short read keeps its bytes
                // and returns the smaller count.
                if (read == 0 && allowEndOfInput) return C.LENGTH_UNSET
                break
            }
            read += n
        }
        bufferLen += read
        return read
    }

    override fun sampleData(
        data: ParsableByteArray,
        length: Int,
        sampleEncryptionData: Int,
    ) {
        if (length <= 0) return
        // A nonzero value here means the bytes are consumed from data but never buffered, so they
        // never reach output.
        if (sampleEncryptionData != 0) {
            data.skipBytes(length)
            return
        }
        val needed = bufferLen + length
        if (sampleBuffer.size < needed) {
            var newSize = sampleBuffer.size
            while (newSize < needed) newSize *= 2
            sampleBuffer = sampleBuffer.copyOf(newSize)
        }
        data.readBytes(sampleBuffer, bufferLen, length)
        bufferLen += length
    }

    override fun sampleMetadata(
        timeUs: Long,
        flags: Int,
        size: Int,
        offset: Int,
        cryptoData: TrackOutput.CryptoData?,
    ) {
        val idx = muxerTrackIndex
        if (idx < 0) {
            throw SampleWriteException("sampleMetadata before format on track $extractorTrackId", null)
        }
        if (cryptoData != null) {
            throw SampleWriteException("encrypted samples on track $extractorTrackId not supported", null)
        }
        // offset counts buffered bytes that follow this sample, e.g. bufferLen 1000, size 600,
        // offset 100 gives endIdx 900 and startIdx 300, and the 100 trailing bytes are kept
        // afterwards.
        val endIdx = bufferLen - offset
        val startIdx = endIdx - size
        if (startIdx < 0 || endIdx > bufferLen) {
            throw SampleWriteException(
                "sample range OOB: track=$extractorTrackId start=$startIdx end=$endIdx " +
                    "bufferLen=$bufferLen size=$size offset=$offset",
                null,
            )
        }
        // The slice shares sampleBuffer's array and starts at startIdx with a limit of size.
        val sb = java.nio.ByteBuffer.wrap(sampleBuffer, startIdx, size).slice()
        val meta = A1.c_2(size, timeUs, flags)
        output.D(idx, sb, meta)
        sampleCount++
        // Slide trailing bytes (if any) to the front for next iteration.
        if (offset == 0) {
            bufferLen = 0
        } else {
            System.arraycopy(sampleBuffer, endIdx, sampleBuffer, 0, offset)
            bufferLen = offset
        }
    }
}
