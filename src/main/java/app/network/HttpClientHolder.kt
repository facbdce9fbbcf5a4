/*
 * One OkHttpClient, built on first use of the object and then shared.
 */
package app.network

import okhttp3.OkHttpClient

/** The one OkHttp client the download engine's requests share. */
object HttpClientHolder {
    @JvmField val client = OkHttpClient()
}
