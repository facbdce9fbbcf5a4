/*
 * Sorts failures into kinds for reporting and retrying: errorCode gives the app's code string, and
 * retryLimit gives how many extra attempts each kind earns. HttpException carries the status code,
 * and both exception classes extend IOException.
 */
package app.download

import java.io.IOException

/** A failure sorted by DirectDownloader.toDownloadError; each kind carries its code for the app. */
interface DownloadError

data class CodedError(val code: String) : DownloadError

data class RetryableError(val code: String) : DownloadError

object NoSpaceError : DownloadError

class HttpException(@JvmField val code: Int, message: String) : IOException(message)

class DownloadException(message: String) : IOException(message)

/**
 * Unlisted kinds fall back to download.network_error.
 */
internal fun errorCode(error: DownloadError): String = when (error) {
    is CodedError -> error.code
    is RetryableError -> error.code
    is NotFoundError -> "download.not_found"
    is NoSpaceError -> "download.no_space"
    else -> "download.network_error"
}

/** Attempts after the first: a 404 once, transient failures three times, the rest never. */
internal fun retryLimit(error: DownloadError): Int = when (error) {
    is NotFoundError -> 1
    is RetryableError, is IoFailure -> 3
    else -> 0
}
