package compression;

import N5.l_2;

/**
 * Immutable pair of an int index and an l_2 value, both set only in the constructor.
 */
public final class IndexedBytes {
    public final int index;
    public final l_2 value;

    public IndexedBytes(int index, l_2 value) {
        this.index = index;
        this.value = value;
    }
}
