// Stand-in for media3's HLS playlist classes and parser: reads the tags the download engine uses
// (STREAM-INF/BANDWIDTH, MEDIA-SEQUENCE, KEY, MAP with BYTERANGE, segment URIs).
package androidx.media3.exoplayer.hls.playlist

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.Format
import j0.M_2
import java.io.InputStream
import java.net.URI

abstract class HlsPlaylist(@JvmField val baseUri: String)

class HlsMultivariantPlaylist(baseUri: String, @JvmField val variants: List<Variant>) : HlsPlaylist(baseUri) {
    class Variant(@JvmField val url: Uri, @JvmField val format: Format)
}

class HlsMediaPlaylist(baseUri: String, @JvmField val mediaSequence: Long, @JvmField val segments: List<Segment>) : HlsPlaylist(baseUri) {
    class Segment(
        @JvmField val url: String,
        @JvmField val initializationSegment: Segment?,
        @JvmField val fullSegmentEncryptionKeyUri: String?,
        @JvmField val encryptionIV: String?,
        @JvmField val byteRangeOffset: Long,
        @JvmField val byteRangeLength: Long,
    )
}

class HlsPlaylistParser {
    fun parse(uri: Uri, inputStream: InputStream): HlsPlaylist {
        val lines = inputStream.bufferedReader().readLines().map { it.trim() }.filter { it.isNotEmpty() }
        if (lines.firstOrNull() != "#EXTM3U") throw M_2.b("Input does not start with the #EXTM3U header.", null)
        val base = uri.toString()
        if (lines.any { it.startsWith("#EXT-X-STREAM-INF:") }) {
            val variants = ArrayList<HlsMultivariantPlaylist.Variant>()
            var bandwidth = -1
            for (line in lines) {
                if (line.startsWith("#EXT-X-STREAM-INF:")) bandwidth = attribute(line, "BANDWIDTH")?.toIntOrNull() ?: -1
                else if (!line.startsWith("#")) variants.add(HlsMultivariantPlaylist.Variant(Uri.parse(URI(base).resolve(line).toString()), Format().apply { bitrate = bandwidth }))
            }
            return HlsMultivariantPlaylist(base, variants)
        }
        var mediaSequence = 0L
        var keyUri: String? = null
        var iv: String? = null
        var init: HlsMediaPlaylist.Segment? = null
        val segments = ArrayList<HlsMediaPlaylist.Segment>()
        for (line in lines) when {
            line.startsWith("#EXT-X-MEDIA-SEQUENCE:") -> mediaSequence = line.substringAfter(':').toLong()
            // Methods other than NONE and AES-128 throw here, while media3 takes methods such as
            // SAMPLE-AES as DRM schemes instead of failing.
            line.startsWith("#EXT-X-KEY:") -> when (val method = attribute(line, "METHOD")) {
                "NONE" -> { keyUri = null; iv = null }
                "AES-128" -> { keyUri = attribute(line, "URI") ?: throw M_2.b("KEY without URI", null); iv = attribute(line, "IV") }
                else -> throw M_2.b("Unsupported encryption method $method", null)
            }
            line.startsWith("#EXT-X-MAP:") -> {
                val range = attribute(line, "BYTERANGE")?.split('@')
                init = HlsMediaPlaylist.Segment(
                    attribute(line, "URI") ?: throw M_2.b("MAP without URI", null), null, null, null,
                    range?.getOrNull(1)?.toLong() ?: 0L, range?.get(0)?.toLong() ?: C.LENGTH_UNSET.toLong(),
                )
            }
            // #EXT-X-BYTERANGE is not read, so each media segment starts at 0 with unset length,
            // and a missing IV stays null, where media3 derives it from the segment's media
            // sequence number.
            !line.startsWith("#") -> segments.add(HlsMediaPlaylist.Segment(line, init, keyUri, iv, 0L, C.LENGTH_UNSET.toLong()))
        }
        return HlsMediaPlaylist(base, mediaSequence, segments)
    }

    private fun attribute(line: String, name: String): String? =
        Regex("[:,]$name=(\"[^\"]*\"|[^,]*)").find(line)?.groupValues?.get(1)?.trim('"')
}
