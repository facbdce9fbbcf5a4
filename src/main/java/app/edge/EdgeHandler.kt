/*
 * Makes single requests to CDN edges, on the EdgeSelector client by default. config reads the
 * health check and keeps only the first edge listed, or null when the list is empty; count probes
 * a URL three times; fetch reads a body resolved against an edge; probe sends one HEAD request.
 * Every call suspends, and blocking reads run on Dispatchers.IO.
 */
package app.edge

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** Single requests to the edges, each suspending. */
class EdgeHandler(private val client: OkHttpClient = EdgeSelector.client) {
    /** The first edge the health endpoint lists, or null. */
    @Suppress("UNCHECKED_CAST")
    suspend fun config(): EdgeConfig? =
        (withContext(Dispatchers.IO, HealthCheckCoroutine(client, null) as suspend CoroutineScope.() -> HealthResponse)
            .edges as List<EdgeConfig>).firstOrNull()

    /** How many of three probes of the call's URL, a second apart, are answered. */
    suspend fun count(call: Call): Int {
        val url = call.url
        var index = 0
        // The first probe goes out at once and the next two each after a one-second wait, so a
        // full count takes at least two seconds; failed, answered, answered gives 2.
        repeat(3) {
            if (it > 0) delay(1000L)
            if (probe(url)) index++
        }
        return index
    }

    /** The body of [text] resolved against the edge's URL. */
    suspend fun fetch(text: String, config: EdgeConfig): String {
        // resolve follows URL link rules: a relative text replaces the last path segment of the
        // edge URL, an absolute one replaces it whole, and one it rejects throws IOException.
        val request = Request.Builder()
            .url(config.url.toHttpUrl().resolve(text) ?: throw IOException("bad path $text")).build()
        return withContext(Dispatchers.IO) {
            client.newCall(request).execute().use {
                // A non-success status throws IOException with the code; use closes the response
                // either way.
                if (it.isSuccessful) it.body!!.string() else throw IOException("$text: status ${it.code}")
            }
        }
    }

    /** Whether [text] answers with a success status. */
    suspend fun probe(text: String): Boolean {
        val pending = CompletableDeferred<Boolean>()
        val callback = object : Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) { pending.complete(false) }
            override fun onResponse(call: okhttp3.Call, response: Response) {
                response.use { pending.complete(it.isSuccessful) }
            }
        }
        // The call is enqueued rather than executed, so no thread blocks; a network failure
        // completes pending with false, and a response completes it with whether its status is
        // successful before being closed.
        client.newCall(Request.Builder().url(text).head().build()).enqueue(callback)
        return pending.await()
    }
}
