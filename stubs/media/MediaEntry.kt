// Stand-in for media3's MediaItem: it keeps the local part (uri, MIME type) of the parts it is built from;
// fromUri(uri) builds one for a URI.
package media

import android.net.Uri
import j0.A
import j0.B_2
import j0.H_2
import j0.v_2
import j0.x_2
import j0.y_2
import j0.z_2

class MediaEntry(
    mediaId: String,
    clipping: x_2,
    @JvmField val local: A?,
    live: z_2,
    metadata: H_2,
    requestMetadata: B_2,
) {
    companion object {
        @JvmStatic
        fun fromUri(uri: Uri) = MediaEntry("", x_2(v_2()), A(uri, null, null, emptyList(), emptyList(), -9223372036854775807L), z_2(y_2()), H_2.B, B_2.a)
    }
}
