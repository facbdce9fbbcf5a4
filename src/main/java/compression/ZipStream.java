package compression;

import N5.o_2;
import N5.s_2;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class ZipStream implements Closeable {
    public final Closeable stream;
    public final Object codec;
    public final int kind;
    public final N5.i buffer;
    public final boolean syncFlush;

    /**
     * kind 1 builds an inflater and any other kind builds a deflater. Both use raw deflate (nowrap
     * true), so there is no zlib header or checksum.
     */
    public ZipStream(int kind, boolean syncFlush) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.syncFlush = syncFlush;
                this.buffer = new N5.i();
                Inflater inflater = new Inflater(true);
                this.codec = inflater;
                this.stream = new o_2(new s_2(this.buffer), inflater);
                return;
            default:
                this.syncFlush = syncFlush;
                this.buffer = new N5.i();
                Deflater deflater =
                    new Deflater(-1, true);
                this.codec = deflater;
                this.stream = new F5.e_2(this.buffer, deflater);
        }
    }

    @Override
    public final void close() throws IOException {
        switch (this.kind) {
            case 0:
                ((F5.e_2) this.stream).close();
                return;
        default:
            ((o_2) this.stream).close();
            return;
        }
    }
}
