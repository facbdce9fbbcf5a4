/*
 * Serves in-memory files from a MockWebServer and gives download tests a base class that boots
 * MainActivity under Robolectric and drives its download channels. Files answers each request by
 * path, can honour a single byte range and can throttle a body. ChannelTest registers itself as
 * the sink for "app/downloads/events" and records every event map. A test calls start, then
 * waitFor with a condition over those events, and then may inspect requests(). waitFor keeps
 * idling the main looper because channel replies and events are delivered there.
 */
package app.download

import android.os.Looper
import dev.kumoriya.app.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Serves files by path, honouring "Range: bytes=a-b" when [ranges] is set. */
class Files(private val files: Map<String, ByteArray>, private val ranges: Boolean = true, private val type: String = "video/mp4") : Dispatcher() {
    /**
     * Maps a path to the bytes sent per 50 ms period, and is read on every dispatch. An entry must
     * be added before the request arrives for its body to be throttled.
     */
    val throttle = HashMap<String, Long>()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.path!!
        // An unknown path gets the status written after "/status/", so "/status/503" answers 503;
        // any other unknown path answers 404.
        val body = files[path] ?: return MockResponse().setResponseCode(path.substringAfter("/status/", "404").toInt())
        val range = request.getHeader("Range")?.removePrefix("bytes=")?.split('-')
        val response = MockResponse().setHeader("Content-Type", type)
        throttle[path]?.let { response.throttleBody(it, 50, java.util.concurrent.TimeUnit.MILLISECONDS) }
        // With ranges off, a Range header is ignored and the whole body comes back as a plain 200.
        if (range == null || !ranges) return response.setBody(Buffer().write(body))
        val start = range[0].toInt()
        // An open-ended range runs to the last byte. For a 1000-byte body, "bytes=100-" gives
        // start 100 and end 999, which yields 206, "Content-Range: bytes 100-999/1000" and 900
        // bytes.
        val end = range[1].toIntOrNull() ?: (body.size - 1)
        // A start at or past the body size answers 416 with no body, and in that case the
        // Content-Type header is not set either.
        if (start >= body.size) return MockResponse().setResponseCode(416)
        return response.setResponseCode(206).setHeader("Content-Range", "bytes $start-$end/${body.size}").setBody(Buffer().write(body, start, end - start + 1))
    }
}

/** Starts MainActivity and talks to its download channels the way the Dart side would. */
abstract class ChannelTest : EventChannel.EventSink {
    @get:Rule val tmp = TemporaryFolder()
    val server = MockWebServer()
    val events = ArrayList<Map<*, *>>()
    lateinit var dart: DartExecutor
    lateinit var dir: File

    @Before fun startActivity() {
        // Clears the static holder before the activity is built, so state left by an earlier test
        // does not carry over to this one.
        DirectDownloader.holder = null
        dir = tmp.newFolder()
        dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor
        // Every event posted on the downloads event channel now arrives in success and is appended
        // to events.
        dart.listen("app/downloads/events", null, this)
    }

    @After fun stopServer() = server.shutdown()

    val engine get() = DirectDownloader.holder.engine

    fun call(method: String, args: Map<String, Any?>) = dart.invokeMethod("app/downloads", method, args, object : MethodChannel.Result {
        override fun success(result: Any?) {}
        // An error or notImplemented reply throws AssertionError, so a rejected call fails the
        // test, while a success reply is ignored.
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = throw AssertionError(errorCode)
        override fun notImplemented() = throw AssertionError(method)
    })

    fun start(id: String, path: String, vararg extra: Pair<String, Any?>) = call("start", mapOf(
        "taskId" to id, "url" to server.url(path).toString(), "headers" to mapOf("X-Token" to "t"), "referer" to "http://ref/",
        "targetDir" to dir.path, "animeTitle" to "Show: One", "fileName" to "ep.mp4", *extra,
    ))

    /**
     * Lists one task's statuses in arrival order and skips that task's events that carry no
     * status.
     */
    fun statuses(id: String) = events.filter { it["taskId"] == id && it["status"] != null }.map { it["status"] }

    fun last(id: String, status: String) = events.last { it["taskId"] == id && it["status"] == status }

    /**
     * Polls every 20 ms for at most 20 s. If the deadline passes, the check fails with a message
     * that lists every recorded event.
     */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out; events: $events" }
            Thread.sleep(20)
        }
    }

    /**
     * Takes every request the server has recorded, in the order received, and removes each one
     * from the server's queue.
     */
    fun requests() = (0 until server.requestCount).map { server.takeRequest() }

    override fun success(event: Any?) { events.add(event as Map<*, *>) }
    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
    override fun endOfStream() {}
}
