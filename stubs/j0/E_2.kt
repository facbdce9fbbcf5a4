// Stand-in for media3's MediaItem: id, clipping, local configuration (uri), live config, metadata,
// request metadata; b(uri) builds one for a URI like MediaItem.fromUri.
package j0

import android.net.Uri

class E_2(
    @JvmField val mediaId: String,
    @JvmField val clippingConfiguration: x_2,
    @JvmField val localConfiguration: A?,
    @JvmField val liveConfiguration: z_2,
    @JvmField val mediaMetadata: H_2,
    @JvmField val requestMetadata: B_2,
) {
    companion object {
        @JvmStatic
        fun b(uri: Uri) = E_2("", x_2(v_2()), A(uri, null, null, emptyList(), emptyList(), -9223372036854775807L), z_2(y_2()), H_2.B, B_2.a)
    }
}
