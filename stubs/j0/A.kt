// Stand-in for media3's MediaItem.LocalConfiguration: uri, MIME type, DRM, stream keys, subtitles, image duration.
package j0

import android.net.Uri

class A(
    @JvmField val uri: Uri,
    @JvmField val mimeType: String?,
    @JvmField val drm: Any?,
    @JvmField val streamKeys: List<Any?>,
    @JvmField val subtitleConfigurations: List<Any?>,
    @JvmField val imageDurationMs: Long,
)
