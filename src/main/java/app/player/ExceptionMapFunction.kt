/*
 * Maps one argument through one of eleven bodies chosen by kind. The bodies read a Throwable's
 * cause or describe it briefly, format a cookie or a map entry as name=value, hand the argument to
 * library helpers, draw a random number, or narrow a coroutine context element to a
 * CoroutineDispatcher.
 */
package app.player

import androidx.work.impl.utils.PreferenceUtils
import io.sentry.Integration
import io.sentry.flutter.SentryFlutterPlugin
import java.net.URLEncoder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

// One-argument functions sharing a single class; kind selects the body.
class ExceptionMapFunction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> { val it = p0 as Throwable; return it.cause }
            // For an IOException with a null message, this gives "IOException()".
            1 -> { val it = p0 as Throwable; return (it.javaClass.simpleName + "(" + (it.message ?: "") + ")") }
            2 -> { val it = p0 as Throwable; return it.cause }
            3 -> { val model = p0 as String; return Unit }
            4 -> { val c = p0 as String; return Unit }
            5 -> { val p = p0 as okhttp3.Cookie; return "${p.name}=${p.value}" }
            // Only the value is URL-encoded with UTF-8, and the key is used as is. For example,
            // "q" mapped to "a b" yields q=a+b.
            6 -> { val p = p0 as Map.Entry<*, *>; return "${p.key as String?}=${URLEncoder.encode(p.value as String, "UTF-8")}" }
            7 -> return PreferenceUtils.a(p0 as Long?)
            8 -> { val it = p0 as Integration; return SentryFlutterPlugin.Companion.a(it) }
            // Random value in [65536, Int.MAX_VALUE]
            9 -> { return (kotlin.random.Random.nextInt(2147418112) + 65536) }
            else -> { return (p0 as CoroutineContext.Element?) as? CoroutineDispatcher }
        }
    }
}
