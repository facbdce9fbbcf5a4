/*
 * Tests that HeadersBuilder trims values and removes names case-insensitively, and that
 * OrientationHelper measures only along the axis it is built for. For a 200×100 manager, axis 0
 * reads its horizontal edges and axis 1 its vertical edges, and each decorated edge includes the
 * view's margins.
 */
package app.headers

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HeadersTest {
    @Test
    fun buildsHeadersWithTrimmedValuesAndRemovals() {
        val builder = HeadersBuilder()
        // "X-A" and "x-a" are both added, and the single removeAll("X-A") below drops both of
        // them.
        listOf("Accept" to "  text/html ", "X-A" to "1", "x-a" to "2", "X-B" to "3").forEach { (name, value) -> builder.add(name, value) }
        builder.removeAll("X-A")
        assertEquals(listOf("Accept" to "text/html", "X-B" to "3"), builder.build().toList())
        // The one-argument constructor gives the same trimming, so " 1 " is stored as "1".
        assertEquals(listOf("A" to "1"), HeadersBuilder(4).apply { add("A", " 1 ") }.build().toList())
    }

    @Test
    fun helpersMeasureTheirOwnAxisAndOnly0Or1() {
        val manager = ItemLayoutManager(200, 100, 5, 6, 7, 8)
        val view = View(RuntimeEnvironment.getApplication()).apply {
            layoutParams = ViewGroup.MarginLayoutParams(10, 10).apply { setMargins(1, 2, 3, 4) }
            layout(20, 30, 50, 70)
        }
        val measures = listOf(0, 1).map { orientation ->
            OrientationHelper.forOrientation(manager, orientation).run {
                listOf(getStartAfterPadding(), getEndAfterPadding(), getTotalSpace(), getDecoratedStart(view),
                    getDecoratedEnd(view))
            }
        }
        // For axis 0, start padding is 5, end is 200 − 7 = 193 and total is 188, while the
        // decorated start is left 20 − margin 1 = 19 and the decorated end is right 50 + 3 = 53.
        // For axis 1, the values are 6, 100 − 8 = 92 and 86, then 30 − 2 = 28 and 70 + 4 = 74.
        assertEquals(listOf(listOf(5, 193, 188, 19, 53), listOf(6, 92, 86, 28, 74)), measures)
        // Only orientations 0 and 1 are accepted.
        assertThrows(IllegalArgumentException::class.java) { OrientationHelper.forOrientation(manager, 2) }
    }
}
