/*
 * Holds one shared ByteString built once from a hex literal.
 */
package compression;

import okio.ByteString;

public abstract class Constants {
    public static final ByteString prefix;

    static {
        prefix = ByteString.decodeHex("000000ffff");
    }
}
