/*
 * Holds the shared client and the edge selection routine, which writes each step through the
 * caller's function so a selection can be followed in a log.
 */
package app.edge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

/** Picks the CDN edge that answers fastest. */
object EdgeSelector {
    /** The client of the health check and the pings. */
    @JvmField @Volatile var client = OkHttpClient()

    /**
     * Reads the edges from the health endpoint and pings them all at once; [text] is answered with
     * its scheme, host and port taken from the fastest edge that answered, or unchanged when none did.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun selectHost(text: String, list: List<*>, function: (String) -> Any?): String? {
        // Read once into a local so the health check and every ping use the same client even if
        // the field is replaced meanwhile.
        val client = client
        function("[edge] selecting an edge for $text $list")
        val health = withContext(
            Dispatchers.IO,
            HealthCheckCoroutine(client, null) as suspend CoroutineScope.() -> HealthResponse,
        )
        val edges = health.edges as List<EdgeConfig>
        function("[edge] health: ${(health.nodes as List<*>).size} nodes, ${edges.size} edges")
        // awaitAll returns times in edge order, null for an edge that did not answer; if any ping
        // throws, coroutineScope cancels the rest and the exception leaves selectHost.
        val times = coroutineScope {
            edges.map {
                async(Dispatchers.IO, block = PingCoroutine(it, client, null) as suspend CoroutineScope.() -> Long?)
            }.awaitAll()
        }
        // Times 120, null and 80 give index 2; on a tie the edge listed first wins.
        val fastest = edges.indices.filter { times[it] != null }.minByOrNull { times[it]!! }
        if (fastest == null) {
            function("[edge] no edge answered; keeping the origin")
            return text
        }
        function("[edge] selected ${edges[fastest].url} in ${times[fastest]} ms")
        val edge = edges[fastest].url.toHttpUrlOrNull() ?: return text
        // Only scheme, host and port change, so the path and query stay; a text that does not
        // parse comes back unchanged.
        return text.toHttpUrlOrNull()?.newBuilder()?.scheme(edge.scheme)?.host(edge.host)?.port(edge.port)?.build()
            ?.toString() ?: text
    }
}
