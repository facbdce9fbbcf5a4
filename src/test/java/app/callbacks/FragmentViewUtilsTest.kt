/*
 * Checks the helpers that apply visibility states to a view and its container, close resources of
 * several types, and join a prefix with a number.
 */
package app.callbacks

import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors
import java.util.concurrent.ForkJoinPool

@RunWith(RobolectricTestRunner::class)
class FragmentViewUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun appliesVisibilityStates() {
        val container = FrameLayout(context)
        val view = View(context)
        // Codes 2 to 5 attach the view to the container when needed and set visibility to VISIBLE
        // (0), GONE (8), INVISIBLE (4) and INVISIBLE (4). Code 1 detaches it and leaves the
        // visibility as it was.
        val states = listOf(2, 3, 4, 5, 1).map { code ->
            applyVisibility(code, view, container)
            "${view.parent === container} ${view.visibility}"
        }
        assertEquals(listOf("true 0", "true 8", "true 4", "true 4", "false 4"), states)

        val other = FrameLayout(context).apply { addView(view) }
        // A view already inside another parent is not moved.
        applyVisibility(2, view, container)
        assertSame(other, view.parent)
    }

    @Test
    fun closesResourcesAndBuildsText() {
        var closed = false
        closeObject(AutoCloseable { closed = true })
        val executor = Executors.newSingleThreadExecutor()
        // An executor is shut down until terminated, while the common pool is left running.
        closeObject(executor)
        closeObject(ForkJoinPool.commonPool())
        assertTrue(closed && executor.isTerminated)
        assertFalse(ForkJoinPool.commonPool().isShutdown)
        val attributes = context.obtainStyledAttributes(intArrayOf(android.R.attr.textSize))
        closeObject(attributes)
        // A TypedArray that has been closed rejects further use.
        assertThrows(RuntimeException::class.java) { attributes.length() }
        // Objects of an unsupported type, and null, are rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { closeObject(Any()) }
        assertThrows(IllegalArgumentException::class.java) { closeAutoCloseable(null) }
        // The number is appended directly after the prefix.
        assertEquals("download.http_404", concatWithLong(404L, "download.http_"))
    }
}
