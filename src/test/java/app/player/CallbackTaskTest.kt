/*
 * Tests CallbackTask and two function classes whose behaviour is picked by an int kind. The
 * delegate result records each error as a list of code, message and details. The CallbackTask case
 * checks that both UiThreadResult and UiThreadReply pass an error through to it unchanged, details
 * included. The other tests call each kind with sample input and check the returned value or side
 * effect.
 */
package app.player

import channel.UiThreadResult
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.sync.Mutex
import messaging.UiThreadReply
import okhttp3.Cookie
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallbackTaskTest {
    private val errors = ArrayList<List<Any?>>()
    private val delegate = object : MethodChannel.Result {
        override fun success(result: Any?) {}
        override fun error(code: String?, message: String?, details: Any?) { errors.add(listOf(code, message, details)) }
        override fun notImplemented() {}
    }

    @Test
    fun errorsReachTheWrappedResult() {
        // run() is called on the test thread, and both errors are already recorded when the
        // assertion below runs.
        CallbackTask(UiThreadResult(delegate), "E1", "first", 1, 9).run()
        CallbackTask(UiThreadReply(delegate), "E2", "second", null, 10).run()
        assertEquals(listOf(listOf("E1", "first", 1), listOf("E2", "second", null)), errors)
    }

    @Test
    fun exceptionMapFunctionKinds() {
        val cause = IllegalStateException("inner")
        val error = RuntimeException("outer", cause)
        // Kinds 0 and 2 both unwrap to the identical cause instance rather than a copy.
        assertSame(cause, ExceptionMapFunction(0).invoke(error))
        assertSame(cause, ExceptionMapFunction(2).invoke(error))
        // Kind 1 renders the simple class name followed by the message in parentheses.
        assertEquals("RuntimeException(outer)", ExceptionMapFunction(1).invoke(error))
        val cookie = Cookie.Builder().name("sid").value("42").domain("example.com").build()
        // Kind 5 renders a cookie as name=value, dropping its domain.
        assertEquals("sid=42", ExceptionMapFunction(5).invoke(cookie))
        // Kind 6 form-encodes an entry, so a space becomes "+" and "&" becomes "%26".
        assertEquals("q=a+b%26c", ExceptionMapFunction(6).invoke(java.util.AbstractMap.SimpleEntry("q", "a b&c")))
        // Kind 9 ignores its null input and returns an Int of at least 65536.
        assertTrue((ExceptionMapFunction(9).invoke(null) as Int) >= 65536)
    }

    @Test
    fun sessionFunctionKinds() {
        val cookie = Cookie.Builder().name("sid").value("1").domain("example.com").path("/a").build()
        val sameScope = Cookie.Builder().name("sid").value("2").domain("example.com").path("/a").build()
        val otherPath = Cookie.Builder().name("sid").value("1").domain("example.com").path("/b").build()
        // Kind 3 matches cookies by scope, not value: the same name, domain and path give true
        // even though the values differ, and another path gives false.
        assertEquals(true, SessionFunction(cookie, 3).invoke(sameScope))
        assertEquals(false, SessionFunction(cookie, 3).invoke(otherPath))

        val list = java.util.ArrayList<Any?>()
        val collection = object : AbstractCollection<Any?>() {
            override val size get() = list.size
            override fun iterator() = list.iterator()
        }
        // Kind 5 prints a self-reference as "(this Collection)" and any other value through its
        // string form.
        assertEquals("(this Collection)", SessionFunction(collection, 5).invoke(collection))
        assertEquals("7", SessionFunction(collection, 5).invoke(7))

        val mutex = Mutex(locked = true)
        // Kind 6 unlocks the mutex it was built with, and here it is called with a null argument.
        SessionFunction(mutex, 6).invoke(null)
        assertFalse(mutex.isLocked)
    }
}
