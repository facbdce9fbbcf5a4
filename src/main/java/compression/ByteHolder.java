package compression;

import okio.ByteString;

/**
 * Immutable holder for one ByteString value, set only in the constructor.
 */
public final class ByteHolder {
    public final ByteString bytes;

    public ByteHolder(ByteString bytes) {
        this.bytes = bytes;
    }
}
