/*
 * Couples an in-memory Buffer with raw deflate. Kind 1 builds an inflating Source that reads
 * compressed bytes from the buffer; any other kind builds a deflating Sink that writes compressed
 * bytes into it. The Inflater or Deflater is kept in codec, and close shuts the wrapper that
 * matches the kind.
 */
package compression;

import okio.Buffer;
import okio.DeflaterSink;
import okio.InflaterSource;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class ZipStream implements Closeable {
    public final Closeable stream;
    public final Object codec;
    public final int kind;
    public final Buffer buffer;
    public final boolean syncFlush;

    public ZipStream(int kind, boolean syncFlush) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.syncFlush = syncFlush;
                this.buffer = new Buffer();
                // nowrap=true means raw deflate data with no zlib header or checksum.
                Inflater inflater = new Inflater(true);
                this.codec = inflater;
                this.stream = new InflaterSource((okio.Source) this.buffer, inflater);
                return;
            default:
                this.syncFlush = syncFlush;
                this.buffer = new Buffer();
                Deflater deflater =
                    new Deflater(-1, true);
                this.codec = deflater;
                this.stream = new DeflaterSink(this.buffer, deflater);
        }
    }

    @Override
    public final void close() throws IOException {
        switch (this.kind) {
            case 1:
                ((InflaterSource) this.stream).close();
                return;
        default:
            ((DeflaterSink) this.stream).close();
            return;
        }
    }
}
