// Stand-in for WorkManager's PreferenceUtils: a(value) reads a stored long, 0 when absent.
package androidx.work.impl.utils;

public class PreferenceUtils {
    public static long a(Long value) { return value == null ? 0L : value; }
}
