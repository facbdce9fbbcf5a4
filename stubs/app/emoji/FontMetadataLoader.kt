// Stand-in for emoji2's FontRequestMetadataLoader: fetches the emoji font and loads its metadata on the executor.
package app.emoji

import android.content.Context
import android.provider.FontRequest
import android.provider.FontsContract
import app.dispatch.DispatchRunnable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import loading.LoadCallback

open class FontMetadataLoader(@JvmField val context: Context, private val request: FontRequest?) {
    @JvmField val lock = Any()
    @JvmField var callback: LoadCallback? = null
    @JvmField var executor: Executor? = null

    fun load(cb: LoadCallback) {
        val exec = synchronized(lock) { callback = cb; executor ?: Executors.newSingleThreadExecutor().also { executor = it } }
        exec.execute(DispatchRunnable(this, 14))
    }

    open fun retrieveFontInfo(): FontsContract.FontInfo {
        val result = FontsContract.fetchFonts(context, null, request!!)
        if (result.statusCode != FontsContract.FontFamilyResult.STATUS_OK) throw RuntimeException("fetchFonts failed (${result.statusCode})")
        return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
    }

    /**
     * The executor made in load is dropped without shutdown; emoji2 shuts down an executor it
     * created itself.
     */
    fun cleanUp() { synchronized(lock) { callback = null; executor = null } }
}
