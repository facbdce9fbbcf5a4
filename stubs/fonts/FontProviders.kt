// Stand-in for emoji2's DefaultEmojiCompatConfig lookup: the system emoji font provider's loader, or null without one.
package fonts

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.provider.FontRequest
import app.emoji.FontMetadataLoader

object FontProviders {
    class Config(@JvmField val loader: FontMetadataLoader)

    fun create(context: Context): Config? {
        val provider = context.packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .firstOrNull { it.providerInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 }?.providerInfo ?: return null
        /**
         * No certificates here; DefaultEmojiCompatConfig passes the provider package's signatures
         * with the request.
         */
        return Config(FontMetadataLoader(context, FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font")))
    }
}
