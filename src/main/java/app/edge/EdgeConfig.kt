package app.edge

/** One CDN edge from the health endpoint: the URL that is pinged, whose host serves the media. */
class EdgeConfig(@JvmField val url: String)
