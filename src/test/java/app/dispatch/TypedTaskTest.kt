/*
 * Each test runs TypedTask with a target, a selector and one argument, then checks the outcome:
 * export results merged by stage, RTSP replies matched to their requests, stream writes, one-time
 * providers, thread settings, futures and player events. The RTSP tests share a client and
 * listener made per test instance; replies go in as lines through selector 6, and each request's
 * CSeq is quoted back by the reply that answers it.
 */
package app.dispatch

import analytics.AnalyticsListener
import analytics.EventTime
import android.net.Uri
import android.os.Process
import android.os.StrictMode
import app.callbacks.ExportErrorTask
import app.callbacks.ExportRequest
import app.callbacks.Transformer
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import j0.r0_2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import media.Playback
import mediasource.MediaPeriodKey
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.PlayerCore
import source.RendererEventRelay

@RunWith(RobolectricTestRunner::class)
class TypedTaskTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a fresh transformer at the given stage with an export under way and a video encoder
     * already named, then runs selector 4 with the audio encoder name and one processed input.
     */
    private fun complete(state: Int) = Transformer.Builder(context).build().also {
        it.state = state
        it.currentExport = ExportRequest("/out.mp4", null, null, 0, null)
        it.resultBuilder.videoEncoderName = "h264"
        TypedTask(ExportErrorTask(ExportErrorTask.SessionRef(it), ExportErrorTask.EncoderNames("aac", null)), 4, ImmutableList.builder<Any>().add("input")).run()
    }

    @Test
    fun completedExportMergesTheResultAndFinishesByStage() {
        val done = complete(0)
        val result = done.resultBuilder.build()
        assertEquals(listOf("input"), result.processedInputs)
        assertEquals("aac", result.audioEncoderName)
        assertEquals("h264", result.videoEncoderName)
        // Finishing clears the current export, and stage 0 leaves the state where it was.
        assertNull(done.currentExport)
        assertEquals(0, done.state)

        assertEquals(1, complete(6).resultBuilder.optimizationResult)
        // Stage 3 moves on to 4 and then fails as written.
        assertThrows(NullPointerException::class.java) { complete(3) }
    }

    private val client = E0.n_2(Uri.parse("rtsp://user:pw@host/stream"), "agent")
    private val listener = E0.n_2.Listener(client)

    private fun reply(vararg lines: String) = TypedTask(listener, 6, ImmutableList.copyOf(lines)).run()

    /**
     * Passes the method and headers through p.l and p.u together with t and q, and returns the
     * CSeq header of the result so a reply can quote it.
     */
    private fun send(method: Int, headers: Map<String, String> = ImmutableMap.of()): Int {
        val request = client.p.l(method, client.t, headers, client.q)
        client.p.u(request)
        return request.c.b("CSeq").toInt()
    }

    @Test
    fun rtspRepliesAreMatchedByCSeq() {
        // OPTIONS: DESCRIBE follows when Public lists it.
        reply("RTSP/1.0 200 OK", "CSeq: ${send(4)}", "Public: OPTIONS, DESCRIBE, SETUP, PLAY", "", "")
        assertEquals(2, client.o.valueAt(0).b)

        // DESCRIBE: the reply reaches the listener; a second reply with that CSeq is dropped.
        reply("RTSP/1.0 200 OK", "CSeq: 1", "", "v=0")
        assertNotNull(listener.described)
        // CSeq 1 has already been answered, so this 500 must leave j's messages empty.
        reply("RTSP/1.0 500 Internal Server Error", "CSeq: 1", "", "")
        assertTrue(client.j.messages.isEmpty())

        // 401: the first Digest challenge, else the last, goes to one retry; a second 401 is an error.
        fun auth(scheme: String, realm: String) = "WWW-Authenticate: $scheme realm=\"$realm\""
        // Of Basic a, Digest b and Digest c, the first Digest, b, is picked for the retry.
        reply("RTSP/1.0 401 Unauthorized", "CSeq: ${send(2)}", auth("Basic", "a"), auth("Digest", "b"), auth("Digest", "c"), "", "")
        reply("RTSP/1.0 401 Unauthorized", "CSeq: ${send(2)}", auth("Digest", "e"), "", "")
        assertEquals("DESCRIBE 401", client.j.messages.last())
        client.z = false
        // With only Basic challenges a and d, the last one, d, is retried, so the retried realms
        // read b then d.
        reply("RTSP/1.0 401 Unauthorized", "CSeq: ${send(2)}", auth("Basic", "a"), auth("Basic", "d"), "", "")
        assertEquals(listOf("b", "d"), client.p.retried.map { it.realm })

        // 302: DESCRIBE again at the new location.
        reply("RTSP/1.0 302 Found", "CSeq: ${send(2)}", "Location: rtsp://other/live", "", "")
        assertEquals(Uri.parse("rtsp://other/live"), client.o.valueAt(0).a)
        client.o.clear()

        // SETUP, PLAY and PAUSE.
        client.x = 0
        // The timeout=30 in the Session header is expected in u as 30_000, the seconds times 1000.
        reply("RTSP/1.0 200 OK", "CSeq: ${send(10, ImmutableMap.of("Transport", "RTP/AVP;unicast"))}", "Session: abc;timeout=30", "Transport: RTP/AVP", "", "")
        assertEquals(1, client.x)
        assertEquals(30_000L, client.u)
        reply("RTSP/1.0 200 OK", "CSeq: ${send(6)}", "", "")
        assertEquals(2, client.x)
        assertTrue(client.v.l)
        reply("RTSP/1.0 200 OK", "CSeq: ${send(5)}", "", "")
        assertEquals(1, listener.pauses)

        // 461 on a UDP SETUP is the UDP error; other statuses and parse failures are RTSP errors.
        reply("RTSP/1.0 461 Unsupported Transport", "CSeq: ${send(10, ImmutableMap.of("Transport", "RTP/AVP;unicast"))}", "", "")
        assertTrue(client.j.last is E0.w_2)
        reply("RTSP/1.0 404 Not Found", "CSeq: ${send(6)}", "", "")
        assertEquals("PLAY 404", client.j.messages.last())
        // Unlike the SETUP above, this request has no Transport header, and its 200 must end in an
        // error with a j0.M_2 cause.
        reply("RTSP/1.0 200 OK", "CSeq: ${send(10)}", "Transport: RTP/AVP", "", "")
        assertEquals(j0.M_2::class.java, client.j.last!!.cause!!.javaClass)
    }

    @Test
    fun rtspServerRequestIsAnswered405() {
        // t comes back as the Session header of the 405 answer.
        client.t = "abc"
        // After five sends and an incoming CSeq of 7, k is expected at 8, one above that 7, and
        // the answer echoes CSeq 7.
        repeat(5) { send(4) }
        reply("GET_PARAMETER rtsp://host/stream RTSP/1.0", "CSeq: 7", "", "")
        assertEquals(listOf("RTSP/1.0 405 Method Not Allowed", "CSeq: 7", "User-Agent: agent", "Session: abc", "", ""), client.r.sent.last())
        assertEquals(8, client.p.k)
    }

    @Test
    fun streamWriteSwallowsFailures() {
        val out = ByteArrayOutputStream()
        // Here the bytes take the place of a selector and are written to the stream as given.
        TypedTask(D5.n_2(out), byteArrayOf(1, 2), emptyList<Any>()).run()
        assertArrayEquals(byteArrayOf(1, 2), out.toByteArray())
        // The write throws IOException, and run() is expected to return normally.
        TypedTask(D5.n_2(object : OutputStream() { override fun write(b: Int) = throw IOException("closed") }), byteArrayOf(3), emptyList<Any>()).run()
    }

    @Test
    fun providersAreSetOnceAndQueuedUntilTheSetExists() {
        val optional = I3.q()
        val handled = ArrayList<T3.a_2>()
        optional.a = A5.a_2 { handled.add(it) }
        val provider = T3.a_2 { "value" }
        TypedTask(optional, 10, provider).run()
        assertEquals(listOf(provider), handled)
        val second = assertThrows(IllegalStateException::class.java) { TypedTask(optional, 10, provider).run() }
        assertEquals("provide() can be called only once.", second.message)

        val lazy = I3.p_2()
        // While b is null the provider itself is kept in a; once b holds a set, selector 11 adds
        // the provider's value there instead.
        TypedTask(lazy, 11, provider).run()
        assertEquals(setOf(provider), lazy.a)
        lazy.b = HashSet()
        TypedTask(lazy, 11, provider).run()
        assertEquals(setOf("value"), lazy.b)
    }

    @Test
    fun threadSettingsApplyBeforeTheTask() {
        val policy = StrictMode.ThreadPolicy.Builder().detectDiskReads().build()
        var seen: Pair<Int, StrictMode.ThreadPolicy>? = null
        val task = TypedTask(J3.a_2(Process.THREAD_PRIORITY_BACKGROUND, policy), 12, Runnable {
            seen = Process.getThreadPriority(Process.myTid()) to StrictMode.getThreadPolicy()
        })
        // Running on a new thread leaves the test thread's own priority and policy untouched while
        // the task records what it sees.
        Thread(task).apply { start(); join() }
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, seen!!.first)
        // Policies are compared by their text form, not by identity.
        assertEquals(policy.toString(), seen!!.second.toString())
    }

    @Test
    fun futureCompletesWithResultOrException() {
        val ok = J3.i()
        // Selector 13 completes the future with the callable's result, or with its exception,
        // which get() then wraps in ExecutionException.
        TypedTask(Callable { 42 }, 13, C2.i(ok)).run()
        assertEquals(42, ok.get())
        val failed = J3.i()
        TypedTask(Callable { throw IOException("down") }, 13, C2.i(failed)).run()
        assertEquals("down", assertThrows(ExecutionException::class.java) { failed.get() }.cause!!.message)
    }

    @Test
    fun videoSizeAndDisabledCountersReachListeners() {
        val player = PlayerCore(context, s0.i(context))
        val relay = RendererEventRelay(RendererEventRelay.Listener(player))
        val seen = ArrayList<Any?>()
        player.addListener(object : Playback.Listener {
            // Records whether the player already holds this very size object when the listener is
            // told.
            override fun onVideoSizeChanged(size: r0_2) { seen.add(player.g0 === size) }
        })
        TypedTask(relay, 24, r0_2(640, 360, 1f)).run()

        // The reading period "p" is what the disabled event is expected to carry as its period
        // uid.
        player.t.queueTracker.readingPeriod = MediaPeriodKey("p")
        val counters = s0.c_2()
        player.S = counters
        player.t.f.a(object : AnalyticsListener {
            // Both the passed counters and player.S are captured during the callback, to show S is
            // still set at that moment.
            override fun onVideoDisabled(eventTime: EventTime, counters: Any?) { seen.addAll(listOf(eventTime.mediaPeriodId!!.periodUid, counters, player.S)) }
        })
        TypedTask(relay, 25, counters).run()
        // The size is stored before the event; the counters are cleared only after theirs.
        assertEquals(listOf(true, "p", counters, counters), seen)
        assertNull(player.S)
    }
}
