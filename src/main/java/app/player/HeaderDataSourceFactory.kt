/*
 * Pairs the HTTP factory with volatile request headers, empty until something assigns them.
 */
package app.player

/** A player's data source factory: the request headers of the last open, over the HTTP factory [upstream]. */
class HeaderDataSourceFactory(@JvmField val upstream: Any) {
    @Volatile var requestProperties: Map<String, String> = emptyMap()
}
