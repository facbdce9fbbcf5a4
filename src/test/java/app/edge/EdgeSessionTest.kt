package app.edge

import app.player.ChannelHarness
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import player.HlsMediaSource
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EdgeSessionTest : ChannelHarness() {
    /** Answers by the host the code asked for: health JSON, or each edge's status after its delay. */
    private val answers = HashMap<String, Pair<Int, Long>>()
    private var health = MockResponse().setBody(
        """{"nodes":["n1","n2"],"edges":[{"url":"http://edge-a.test/ping"},"http://edge-b.test/ping",{"url":"http://edge-c.test/ping"}]}""",
    )
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val host = request.path!!.split('/')[1]
                if (host == "anime.nexus") return health
                val (status, delayMs) = answers[host] ?: (500 to 0L)
                return MockResponse().setResponseCode(status).setHeadersDelay(delayMs, TimeUnit.MILLISECONDS)
            }
        }
    }

    init {
        // Every request, the public health host included, is answered by the local server.
        EdgeSelector.client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url
            chain.proceed(chain.request().newBuilder().url(server.url("/${url.host}${url.encodedPath}")).build())
        }.build()
    }

    @After fun stop() {
        EdgeSelector.client = OkHttpClient()
        server.shutdown()
    }

    private fun select(origin: String) = runBlocking { EdgeSelector.selectHost(origin, emptyList<Any>()) {} }

    @Test fun openSessionPlaysThroughTheFastestEdge() {
        answers["edge-a.test"] = 200 to 400L
        answers["edge-b.test"] = 204 to 0L
        val id = create()
        dart.listen("app/video_player/events/$id", null, this)
        on(id, "open", "url" to "https://origin.test/v/master.m3u8", "headers" to mapOf("Cookie" to "k=v"))
        val reply = on(id, "openSession", "mimeType" to "hls", "maxResolution" to 720)
        assertTrue(reply.done && reply.code == null)
        val session = player(id).edgeSession!!
        assertEquals("http://edge-b.test/v/master.m3u8", session.url)
        assertEquals("edge-b.test", session.host)
        val source = player(id).exoPlayer.sources.single() as HlsMediaSource
        assertEquals(session.url, source.entry!!.local!!.uri.toString())
        assertEquals(720, player(id).exoPlayer.F().maxVideoHeight)
        assertEquals(mapOf("Cookie" to "k=v"), player(id).factory.requestProperties)
        assertTrue(events("log").any { it["value"] == "[edge] health: 2 nodes, 3 edges" })
        on(id, "open", "url" to "https://origin.test/other.mp4")
        assertTrue(session.closed)
        assertNull(player(id).edgeSession)
    }

    @Test fun openSessionFailuresAnswerErrors() {
        health = MockResponse().setResponseCode(503)
        val id = create()
        assertEquals("IllegalStateException", on(id, "openSession", "mimeType" to "hls").code)
        on(id, "open", "url" to "https://origin.test/a.m3u8")
        val reply = on(id, "openSession", "mimeType" to "hls")
        assertEquals("IllegalStateException", reply.code)
        assertEquals("health endpoint responded status=503", reply.value)
        assertEquals("IllegalStateException", on(42, "openSession", "mimeType" to "hls").code)
    }

    @Test fun selectionPicksTheFastestAnsweringEdgeAndFailsOver() {
        answers["edge-a.test"] = 200 to 600L
        answers["edge-b.test"] = 204 to 0L
        answers["edge-c.test"] = 200 to 100L
        assertEquals("http://edge-b.test/v/a.m3u8?t=1", select("https://origin.test/v/a.m3u8?t=1"))
        answers["edge-b.test"] = 503 to 0L
        assertEquals("http://edge-c.test/v/a.m3u8", select("https://origin.test/v/a.m3u8"))
        answers.clear()
        assertEquals("https://origin.test/v/a.m3u8", select("https://origin.test/v/a.m3u8"))
    }
}
