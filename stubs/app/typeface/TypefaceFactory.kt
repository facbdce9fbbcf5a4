// Stand-in for AndroidX TypefaceCompat: builds a typeface from the first fetched font file.
package app.typeface

import android.content.Context
import android.graphics.Typeface
import android.provider.FontsContract
import java.io.File

object TypefaceFactory {
    @JvmField val impl = Impl()

    class Impl {
        // Ignores style and every font but the first; TypefaceCompat picks the closest match.
        fun createFromFontInfo(context: Context, fonts: Array<FontsContract.FontInfo>, style: Int): Typeface? = runCatching {
            val uri = fonts[0].uri
            if (uri.scheme == "file") Typeface.Builder(File(uri.path!!)).build()
            else context.contentResolver.openFileDescriptor(uri, "r")!!.use { Typeface.Builder(it.fileDescriptor).build() }
        }.getOrNull()
    }
}
