// Stand-ins for media3's media sources and DefaultMediaSourceFactory: a source loads nothing; it keeps
// what it plays and the data source factory it reads through. The factory picks HLS, DASH or
// progressive by MIME type.
package player

import android.net.Uri
import androidx.media3.common.Format
import media.MediaEntry

open class MediaSource(@JvmField val entry: MediaEntry?, @JvmField val dataSourceFactory: Any?)

class HlsMediaSource(entry: MediaEntry, factory: Any?) : MediaSource(entry, factory)

class DashMediaSource(entry: MediaEntry, factory: Any?) : MediaSource(entry, factory)

class ProgressiveMediaSource(entry: MediaEntry, factory: Any?) : MediaSource(entry, factory)

class SingleSampleMediaSource(@JvmField val uri: Uri, @JvmField val format: Format, factory: Any?) : MediaSource(null, factory)

class MergingMediaSource(@JvmField val sources: List<MediaSource>) : MediaSource(sources[0].entry, null)

class MediaSourceFactory(private val dataSourceFactory: Any?) {
    /**
     * A null MIME type gives a progressive source here whatever the URI is, while media3's
     * DefaultMediaSourceFactory also infers HLS or DASH from the URI's file extension.
     */
    fun create(entry: MediaEntry, mimeType: String? = entry.local?.mimeType): MediaSource = when (mimeType) {
        "application/x-mpegURL" -> HlsMediaSource(entry, dataSourceFactory)
        "application/dash+xml" -> DashMediaSource(entry, dataSourceFactory)
        else -> ProgressiveMediaSource(entry, dataSourceFactory)
    }
}
