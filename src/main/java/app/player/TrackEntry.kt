package app.player

/** A text track already listed, matched by CompositeFunction1 kind 0 to drop duplicates. */
data class TrackEntry(val id: String, val label: String?)
