/*
 * Implements a one-argument callback whose body depends on kind: 0 tests a TrackEntry against a
 * stored id and label, 1 builds a TaskSnapshot from the stored request and status, and any other
 * kind removes a stored Runnable from a Handler.
 */
package app.player

import app.download.DownloadRequest
import app.download.DownloadStatus
import app.download.TaskSnapshot

// One-argument functions sharing a single class; kind selects the body.
class CompositeFunction1(val first: Any?, val kind: Int, val second: Any?) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any {
        return when (kind) {
            0 -> { val a = (first as String); val c = (second as String); val s = p0 as TrackEntry; (s.id == a && s.label == c) }
            1 -> { val key = (first as DownloadRequest); val value = (second as DownloadStatus); p0 as String; TaskSnapshot(key, value) }
            else -> {
                val self = (first as android.os.Handler)
                val hide = (second as Runnable)
                val it = p0 as Throwable?
                self.removeCallbacks(hide)
                Unit
            }
        }
    }
}
