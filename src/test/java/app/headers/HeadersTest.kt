package app.headers

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeadersTest {
    @Test
    fun buildsHeadersWithTrimmedValuesAndRemovals() {
        val builder = HeadersBuilder()
        listOf("Accept" to "  text/html ", "X-A" to "1", "x-a" to "2", "X-B" to "3").forEach { (name, value) -> builder.add(name, value) }
        builder.removeAll("X-A")
        assertEquals(listOf("Accept" to "text/html", "X-B" to "3"), builder.build().toList())
    }

    @Test
    fun noHelperForAnOrientationOtherThan0Or1() {
        assertThrows(IllegalArgumentException::class.java) { OrientationHelper.forOrientation(ItemLayoutManager(), 2) }
    }
}
