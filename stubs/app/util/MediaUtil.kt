// Stand-in for media3's Util helpers.
package app.util

import java.util.Arrays

object MediaUtil {
    /** Milliseconds to microseconds; C.TIME_UNSET and C.TIME_END_OF_SOURCE pass through. */
    @JvmStatic fun msToUs(ms: Long) = if (ms == Long.MIN_VALUE + 1 || ms == Long.MIN_VALUE) ms else ms * 1000

    @JvmStatic fun usToMs(us: Long) = if (us == Long.MIN_VALUE + 1 || us == Long.MIN_VALUE) us else us / 1000

    /** Underscores to hyphens, lower case. */
    @JvmStatic fun normalizeLanguageCode(language: String) = language.trim().replace('_', '-').lowercase()

    /** Index of the last element at or below [value] (the first of equal ones, plus one if [inclusive]); 0 at least. */
    @JvmStatic
    fun floorIndex(array: LongArray, value: Long, inclusive: Boolean): Int {
        var index = Arrays.binarySearch(array, value)
        if (index < 0) {
            index = -(index + 2)
        } else {
            while (--index >= 0 && array[index] == value) {}
            if (inclusive) index++
        }
        // Always clamped, like media3's binarySearchFloor only with stayInBounds; otherwise that
        // can return -1.
        return maxOf(0, index)
    }
}
