// Stand-in for media3's ExportException: an export failure with its error code.
package app.callbacks

class ExportException(message: String, cause: Throwable?, @JvmField val errorCode: Int, extra: Int = 0) : Exception(message, cause) {
    companion object {
        @JvmStatic fun fromCause(cause: Throwable, errorCode: Int) = ExportException("Unexpected error", cause, errorCode, 0)
    }
}
