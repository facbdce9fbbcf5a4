/*
 * Turns a health JSON object into a HealthResponse. Missing arrays count as empty, and each edge
 * becomes an EdgeConfig.
 */
package app.util

import app.edge.EdgeConfig
import app.edge.HealthResponse
import org.json.JSONArray
import org.json.JSONObject

object ResponseUtils {
    /** The health endpoint's "nodes" as they are, and its "edges" (objects with a "url", or URL strings). */
    @JvmStatic
    fun parseHealth(json: JSONObject): HealthResponse {
        // optJSONArray gives null when the key is absent or not an array, so either case yields an
        // empty list instead of an error.
        val nodes = json.optJSONArray("nodes") ?: JSONArray()
        val edges = json.optJSONArray("edges") ?: JSONArray()
        return HealthResponse(
            List(nodes.length()) { nodes.get(it) },
            List(edges.length()) {
                val edge = edges.get(it)
                // An object without a string "url" makes getString throw JSONException. Any other
                // element, such as a number, is kept by its toString.
                EdgeConfig(if (edge is JSONObject) edge.getString("url") else edge.toString())
            },
        )
    }
}
