// Stand-in for AndroidX TypefaceCompat: builds a typeface from the first fetched font file.
package app.typeface

import android.content.Context
import android.graphics.Typeface
import android.provider.FontsContract

object TypefaceFactory {
    @JvmField val impl = Impl()

    class Impl {
        fun createFromFontInfo(context: Context, fonts: Array<FontsContract.FontInfo>, style: Int): Typeface? =
            runCatching { context.contentResolver.openFileDescriptor(fonts[0].uri, "r")!!.use { Typeface.Builder(it.fileDescriptor).build() } }.getOrNull()
    }
}
