/*
 * Packs seven one-argument callbacks into one class. kind picks the body, and target holds the
 * value the body works on. The bodies match a track map against an audio or video signature,
 * forward a log line to the player, match cookies by name, domain and path, log and then chain to
 * another SessionFunction, render collection elements, or unlock a mutex. Every body without its
 * own return yields Unit.
 */
package app.player

import android.util.Log

// One-argument functions sharing a single class; kind selects the body.
class SessionFunction(val target: Any?, val kind: Int) : (Any?) -> Any? {

    /**
     * Kind 6 keeps only target, and source is dropped; invoking it unlocks target (owner null).
     */
    constructor(target: kotlinx.coroutines.sync.Mutex, source: kotlinx.coroutines.CancellableContinuation<*>) :
        this(target, 6)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any {
        when (kind) {
            // Only the three strings are compared, and channels and sampleRate are ignored. A
            // missing key reads as null, so it matches a null field.
            0 -> { val sig = (target as AudioSignature); val m = p0 as Map<String, Any?>; return (m["language"] == sig.language && m["label"] == sig.label && m["codec"] == sig.codec) }
            1 -> {
                val owner = (target as VideoPlayer)
                val line = p0 as String
                owner.sendEvent(mapOf(Pair("event", "log"), Pair("value", line)))
            }
            // Map values are compared to the Int fields by equals, so a Long 1920 does not match
            // width 1920. Codec is not compared.
            2 -> { val sig = (target as VideoSignature); val m = p0 as Map<String, Any?>; return (m["width"] == sig.width && m["height"] == sig.height && m["bitrate"] == sig.bitrate) }
            3 -> {
                val looking = (target as okhttp3.Cookie)
                val it = p0 as okhttp3.Cookie
                return (it.name == looking.name && it.domain == looking.domain && it.path == looking.path)
            }
            // Logs under the tag, then passes the same line to next, whose own kind decides what
            // happens.
            4 -> { val next = (target as SessionFunction); val line = p0 as String; Log.d("NexusSession", line); next.invoke(line) }
            // A collection that contains itself prints a placeholder here instead of recursing
            // without end.
            5 -> { val collection = (target as AbstractCollection<*>); if (p0 === collection) return "(this Collection)"; return p0.toString() }
            else -> {
                // Every kind outside 0 to 5 lands here, including 6 from the Mutex constructor.
                // unlock throws if the mutex is not locked.
                val callback = (target as kotlinx.coroutines.sync.Mutex)
                val e = p0 as Throwable?
                callback.unlock(null)
            }
        }
        return Unit
    }
}
