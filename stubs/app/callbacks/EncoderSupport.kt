// Stand-ins for media3 transformer's encoder selection pieces: a codec scorer, and the support
// check (a codec supports a format when it lists its MIME type).
package app.callbacks

import android.media.MediaCodecInfo
import media.ColorInfo

fun interface CodecScore { fun score(mediaCodecInfo: MediaCodecInfo): Int }

object EncoderSupport {
    @JvmStatic
    fun supportsFormat(info: MediaCodecInfo, mimeType: String?, colorInfo: ColorInfo): Boolean =
        info.supportedTypes.any { it.equals(mimeType, ignoreCase = true) }
}
