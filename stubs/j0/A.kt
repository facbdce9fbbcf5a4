// Stand-in for media3's MediaItem.LocalConfiguration: uri and MIME type; the other parts are taken and dropped.
package j0

import android.net.Uri

class A(
    @JvmField val uri: Uri,
    @JvmField val mimeType: String?,
    drm: Any?,
    streamKeys: List<Any?>,
    subtitleConfigurations: List<Any?>,
    imageDurationMs: Long,
)
