// Stand-ins for emoji2's default config (its context) and MetadataRepo (the typeface and its metadata).
package emoji

import android.content.Context
import android.graphics.Typeface

class FontLoaderConfig(@JvmField val context: Context)

class MetadataRepo(@JvmField val typeface: Typeface, @JvmField val metadata: Any?)
