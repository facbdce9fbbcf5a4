/*
 * Runs a deferred action picked by an integer kind. For kind 11 it marks a download session
 * cancelled, cancels its converter if one exists, and deletes the payload file.
 */
package app.util

import app.download.DownloadTaskSession
import java.io.File

/** Deferred action posted to a handler; [kind] selects the body. Kind 11 abandons a remux. */
class AbandonRemuxTask(private val target: Any?, private val kind: Int, private val payload: Any?) : Runnable {
    override fun run() {
        // Any kind other than 11 makes run do nothing.
        when (kind) {
            11 -> {
                // The converter is cancelled on the thread it was built on, then its output dropped.
                val session = target as DownloadTaskSession
                // The flag is set before the converter is cancelled, so anything reacting to that
                // cancel already sees the session as cancelled.
                session.cancelled = true
                session.converter?.cancel()
                (payload as File).delete()
            }
        }
    }
}
