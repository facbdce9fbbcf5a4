// Stand-in for media3's C: the constants the code reads.
package androidx.media3.common;

public final class C {
    public static final int LENGTH_UNSET = -1;
}
