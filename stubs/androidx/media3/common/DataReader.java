// Stand-in for media3's DataReader: a source of bytes read into an array.
package androidx.media3.common;

import java.io.IOException;

public interface DataReader {
    /** Bytes read, or C.RESULT_END_OF_INPUT (-1) at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;
}
