package app.download

/**
 * Thrown by Mp4TrackWriter when a sample cannot be written; cause may be null.
 */
class DownloadException2(message: String, cause: Throwable?) : RuntimeException(message, cause)
