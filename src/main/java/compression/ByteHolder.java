package compression;

import N5.l_2;

/**
 * Immutable holder for one l_2 value, set only in the constructor.
 */
public final class ByteHolder {
    public final l_2 bytes;

    public ByteHolder(l_2 bytes) {
        this.bytes = bytes;
    }
}
