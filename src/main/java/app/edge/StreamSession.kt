/*
 * Holds one opened stream; close only sets a volatile flag, so closing again changes nothing
 * further.
 */
package app.edge

import java.io.Closeable

/** A stream opened through an edge: the URL to play, the edge's host (null for the origin) and the MIME type. */
class StreamSession(val url: String, val host: String?, val mimeType: String) : Closeable {
    @Volatile var closed = false
        private set

    override fun close() {
        closed = true
    }
}
