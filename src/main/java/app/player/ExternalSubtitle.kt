package app.player

/** A side-loaded subtitle file; [mimeType] is one of those VideoPlayer.subtitleMimeType answers. */
data class ExternalSubtitle(val uri: String, val mimeType: String, val language: String?, val label: String?)
