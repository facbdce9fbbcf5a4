/*
 * Tests openSession on the video player against a mock edge network. A MockWebServer answers the
 * health endpoint with two nodes and three edges, given in mixed object and string form. It
 * answers "/a" late, "/b" at once with 204, and everything else with 500. An interceptor sends
 * every OkHttp request of EdgeSelector to that server, keeping only the path. Latches let one test
 * hold the health reply while it disposes the player.
 */
package app.edge

import app.player.ChannelHarness
import app.player.Reply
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
import player.MediaSource
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EdgeSessionTest : ChannelHarness() {
    /**
     * Counted down when the health request arrives, so a test can wait until the request is
     * actually in flight.
     */
    private val asked = CountDownLatch(1)
    /**
     * Starts with a count of zero, so the health reply is not held. A test swaps in a count of one
     * to hold the reply until it releases it. It is volatile because the server thread reads it.
     */
    @Volatile private var release = CountDownLatch(0)
    /**
     * Volatile because the server thread reads it. Setting it to 503 makes the health request
     * fail.
     */
    @Volatile private var healthStatus = 200
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // "/a" answers after 400 ms, "/b" answers at once with 204 and "/c" answers 500, so b
            // is the only fast healthy edge.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/api/cdn/health" -> {
                    asked.countDown()
                    release.await(5, TimeUnit.SECONDS)
                    MockResponse().setResponseCode(healthStatus).setBody(
                        """{"nodes":[1,2],"edges":[{"url":"http://a.test/a"},"http://b.test/b","http://c.test/c"]}""",
                    )
                }
                "/a" -> MockResponse().setHeadersDelay(400, TimeUnit.MILLISECONDS)
                "/b" -> MockResponse().setResponseCode(204)
                else -> MockResponse().setResponseCode(500)
            }
        }
    }

    init {
        // Every request, the health endpoint's included, is answered by the local server by its path.
        EdgeSelector.client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().url(server.url(chain.request().url.encodedPath)).build())
        }.build()
    }

    @After fun stop() {
        // Puts back a plain client, so later tests don't reach this shut-down server.
        EdgeSelector.client = OkHttpClient()
        server.shutdown()
    }

    @Test fun openSessionPlaysThroughTheFastestEdge() {
        val id = create()
        dart.listen("app/video_player/events/$id", null, this)
        on(id, "open", "url" to "https://origin.test/v/master.m3u8", "headers" to mapOf("Cookie" to "k=v"))
        val reply = on(id, "openSession", "mimeType" to "hls", "maxResolution" to 720)
        assertTrue(reply.done && reply.code == null)
        val session = player(id).edgeSession!!
        // The origin's path "/v/master.m3u8" is kept, and only the scheme and host change to those
        // of the chosen edge b.test.
        assertEquals("http://b.test/v/master.m3u8", session.url)
        assertEquals("b.test", session.host)
        val source = player(id).exoPlayer.sources.single() as MediaSource
        // The single media source plays the edge URL, not the origin URL.
        assertEquals(session.url, source.entry!!.local!!.uri.toString())
        assertEquals(720, player(id).exoPlayer.F().maxVideoHeight)
        // Headers given to open are carried over to the session's requests.
        assertEquals(mapOf("Cookie" to "k=v"), player(id).factory.requestProperties)
        assertTrue(events("log").any { it["value"] == "[edge] health: 2 nodes, 3 edges" })
        // Opening another URL closes the current session and clears it from the player.
        on(id, "open", "url" to "https://origin.test/other.mp4")
        assertTrue(session.closed)
        assertNull(player(id).edgeSession)
    }

    @Test fun openSessionFailuresAnswerErrors() {
        healthStatus = 503
        val id = create()
        // openSession before any open answers an error whose message is "No URL is open".
        assertEquals("No URL is open", on(id, "openSession", "mimeType" to "hls").value)
        on(id, "open", "url" to "https://origin.test/a.m3u8")
        val reply = on(id, "openSession", "mimeType" to "hls")
        assertEquals("IllegalStateException", reply.code)
        assertEquals("health endpoint responded status=503", reply.value)
    }

    @Test fun openSessionAnswersAnErrorWhenThePlayerIsDisposedMeanwhile() {
        release = CountDownLatch(1)
        val id = create()
        on(id, "open", "url" to "https://origin.test/a.m3u8")
        val reply = Reply()
        // Invoked with its own Reply instead of on(), because on() would wait while the health
        // reply is held back.
        dart.invokeMethod("app/video_player", "openSession", mapOf("textureId" to id, "mimeType" to "hls"), reply)
        asked.await(5, TimeUnit.SECONDS)
        // Disposes the player while the health request is still blocked, then releases the reply,
        // so the result arrives for a player that has gone.
        on(id, "dispose")
        release.countDown()
        answer(reply)
        assertEquals("IllegalStateException", reply.code)
        assertEquals("Player is disposed", reply.value)
    }
}
