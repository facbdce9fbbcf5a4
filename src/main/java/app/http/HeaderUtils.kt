/*
 * Turns an untyped header map into string pairs; toRequestProperties wraps that same map in a
 * read-only view.
 */
package app.http

import java.util.Collections

/** Request headers from a method call's map; null keys or values are skipped. */
object HeaderUtils {
    fun toLinkedHashMap(headers: Map<*, *>): LinkedHashMap<String, String> {
        val map = LinkedHashMap<String, String>()
        // Keys and values become strings, so keys 1 and "1" collide: the later value wins and the
        // first position is kept.
        for ((key, value) in headers) if (key != null && value != null) map[key.toString()] = value.toString()
        return map
    }

    fun toRequestProperties(headers: Map<*, *>): Map<String, String> =
        Collections.unmodifiableMap(toLinkedHashMap(headers))
}
