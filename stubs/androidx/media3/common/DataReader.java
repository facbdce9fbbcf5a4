// Stand-in for media3's DataReader: a source of bytes read into an array.
package androidx.media3.common;

import java.io.IOException;

public interface DataReader {
    /** Bytes read, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;
}
