package compression;

import okio.ByteString;

/**
 * Immutable pair of an int index and a ByteString value, both set only in the constructor.
 */
public final class IndexedBytes {
    public final int index;
    public final ByteString value;

    public IndexedBytes(int index, ByteString value) {
        this.index = index;
        this.value = value;
    }
}
