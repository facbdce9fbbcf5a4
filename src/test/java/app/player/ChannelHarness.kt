/*
 * A shared Robolectric harness that builds MainActivity and plays the Dart side of its channels.
 * It keeps the Dart executor, the VideoPlayerPlugin registered under "app/video_player", and every
 * event map delivered to this sink. Calls go out through a Reply. answer then alternates idling
 * the main looper with short sleeps, so replies finished on worker threads are still seen.
 * Subclasses must listen on a player's event channel themselves before they can read its events.
 */
package app.player

import android.os.Looper
import dev.kumoriya.app.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** One answer of a method channel. */
class Reply : MethodChannel.Result {
    /**
     * Volatile because a worker thread may complete the reply while the test thread polls it.
     */
    @Volatile var done = false
    var value: Any? = null
    var code: String? = null

    override fun success(result: Any?) { value = result; done = true }
    /**
     * The error code goes to code and the message to value, while details are dropped.
     */
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { code = errorCode; value = errorMessage; done = true }
    override fun notImplemented() { code = "notImplemented"; done = true }
}

/** Starts MainActivity and plays the Dart side of its channels. */
open class ChannelHarness : EventChannel.EventSink {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val dart: DartExecutor = controller.get().flutterEngine.dartExecutor
    val plugin = dart.handlers["app/video_player"] as VideoPlayerPlugin
    val events = ArrayList<Map<*, *>>()

    /**
     * Advances the main looper's clock by ms and runs the tasks that become due. With 0, it runs
     * only the tasks already due.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Calls [method] on [channel] and waits (for a worker too) until it is answered. */
    fun call(method: String, args: Any? = null, channel: String = "app/video_player") =
        answer(Reply().also { dart.invokeMethod(channel, method, args, it) })

    /** Waits (for a worker too) until [reply] is answered. */
    fun answer(reply: Reply): Reply {
        // Tries at most 500 rounds of 10 ms, about 5 s. The reply is returned even if it is
        // unanswered, so callers check done or code.
        for (i in 0 until 500) { idle(); if (reply.done) break; Thread.sleep(10) }
        return reply
    }

    fun create(): Long = call("create").value as Long

    /**
     * Looks the player up through the plugin's registry.
     */
    fun player(id: Long) = plugin.registry.getPlayer(id)

    /**
     * textureId goes first and the pairs follow, so a pair that also names textureId replaces it.
     */
    fun on(id: Long, method: String, vararg args: Pair<String, Any?>) = call(method, mapOf("textureId" to id, *args))

    /**
     * Keeps only the events whose "event" field equals name.
     */
    fun events(name: String) = events.filter { it["event"] == name }

    override fun success(event: Any?) { events.add(event as Map<*, *>) }
    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
    override fun endOfStream() {}
}
