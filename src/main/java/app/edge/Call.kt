package app.edge

/** A URL whose answers EdgeHandler.count counts. */
class Call(@JvmField val url: String)
