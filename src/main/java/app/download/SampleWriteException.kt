/*
 * Unchecked exception Mp4TrackWriter throws when a sample cannot be written.
 */
package app.download

class SampleWriteException(message: String, cause: Throwable?) : RuntimeException(message, cause)
