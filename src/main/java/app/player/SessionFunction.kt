package app.player

import T4.y_2
import android.util.Log

// One-argument functions sharing a single class; kind selects the body.
class SessionFunction(val target: Any?, val kind: Int) : (Any?) -> Any? {

    /**
     * Kind 6 keeps only target, and source is dropped; invoking it calls e(null) on target.
     */
    constructor(target: y5.c_2, source: y5.b_2) : this(target, 6)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any {
        when (kind) {
            0 -> { val sig = (target as AudioSignature); val m = p0 as Map<String, Any?>; return (m["language"] == sig.language && m["label"] == sig.label && m["codec"] == sig.codec) }
            1 -> { val owner = (target as VideoPlayer2); val line = p0 as String; owner.sendEvent(y_2.i0(Pair("event", "log"), Pair("value", line))) }
            2 -> { val sig = (target as VideoSignature); val m = p0 as Map<String, Any?>; return (m["width"] == sig.width && m["height"] == sig.height && m["bitrate"] == sig.bitrate) }
            3 -> { val looking = (target as z5.j_2); val it = p0 as z5.j_2; return (it.a == looking.a && it.d == looking.d && it.e == looking.e) }
            // Kind 4 logs each line, then passes it on to the wrapped function.
            4 -> { val next = (target as SessionFunction); val line = p0 as String; Log.d("NexusSession", line); next.invoke(line) }
            // Printing a placeholder for the collection itself stops a self-containing collection
            // from recursing forever.
            5 -> { val collection = (target as AbstractCollection<*>); if (p0 === collection) return "(this Collection)"; return p0.toString() }
            else -> { val callback = (target as y5.c_2); val e = p0 as Throwable?; callback.e(null) }
        }
        // Kinds 1, 4 and 6 return Unit.
        return Unit
    }
}
