// Stand-in for media3's MediaItem: an id with its clipping, local (uri, MIME type, subtitles), live,
// metadata and request-metadata parts.
package media

import j0.A
import j0.B_2
import j0.H_2
import j0.x_2
import j0.z_2

class MediaEntry(
    @JvmField val mediaId: String,
    @JvmField val clipping: x_2,
    @JvmField val local: A?,
    @JvmField val live: z_2,
    @JvmField val metadata: H_2,
    @JvmField val requestMetadata: B_2,
)
