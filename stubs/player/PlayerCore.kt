// Stand-in for media3's ExoPlayer engine: it decodes and renders nothing. It keeps the state the
// player plug-in sets and reads, and tells its listeners (n) of each change.
package player

import analytics.AnalyticsCollector
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.view.Surface
import android.view.View
import androidx.media3.common.Format
import androidx.media3.common.Tracks
import app.headers.OrientationHelper
import com.google.crypto.tink.shaded.protobuf.a_2
import com.google.crypto.tink.shaded.protobuf.h_2
import app.media.PlaybackSpeed
import j0.r0_2
import L0.j_2
import L0.k_2
import media.MediaTimeline
import media.Playback

class PlayerCore(context: Context, renderersFactory: s0.i) : OrientationHelper() {
    class Info { @JvmField var o = PlaybackSpeed.DEFAULT; @JvmField var holdReason = 0 }

    private val looper: Looper = Looper.myLooper() ?: Looper.getMainLooper()
    @JvmField val renderers = ArrayList<Any?>().also { renderersFactory.c(context, null, looper, it) }
    @JvmField val sourceFactory = MediaSourceFactory(null)
    @JvmField val info = Info()
    @JvmField val t = AnalyticsCollector().also { it.player = this }
    @JvmField val n = m0.q()
    @JvmField var g0 = r0_2(0, 0, 1f)
    @JvmField var videoFormat: Format? = null
    @JvmField var S: Any? = null
    @JvmField var H: Any? = null
    @JvmField val audioSessionId = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).generateAudioSessionId()
    var sources: List<Any?> = emptyList(); private set
    var surface: Surface? = null
    var playWhenReady = false; private set
    var playWhenReadyReason = 0; private set
    var volume = 1f; private set
    /**
     * This stays C.TIME_UNSET until it is set from outside, while ExoPlayer reads the duration
     * from the loaded timeline.
     */
    var durationMs = -9223372036854775807L
    var released = false; private set
    private var state = 1
    private var positionMs = 0L
    private var tracks = Tracks(emptyList())
    private var parameters = k_2(j_2(null))

    fun verifyAccess() = check(Looper.myLooper() == looper) { "Player is accessed on the wrong thread" }
    fun getState() = state
    fun isRunning() = playWhenReady
    fun currentIndex() = 0
    fun currentTimeline() = MediaTimeline()
    fun addListener(listener: Playback.Listener) = n.a(listener)
    fun B() = durationMs
    fun w() = positionMs
    /**
     * The position moves only through setOffset or setSources here, while ExoPlayer's current
     * position advances during playback.
     */
    fun getPositionMs() = w()
    fun z() = tracks
    fun F() = parameters
    fun R(parameters: k_2) { verifyAccess(); this.parameters = parameters }
    fun U(volume: Float) { verifyAccess(); this.volume = volume }
    fun Q(parameters: PlaybackSpeed) { verifyAccess(); info.o = parameters }

    fun X(reason: Int, playWhenReady: Boolean) = changing {
        this.playWhenReady = playWhenReady
        playWhenReadyReason = reason
    }

    override fun setOffset(position: Int, offset: Long) { verifyAccess(); positionMs = offset }

    fun setSources(sources: List<Any?>, resetPosition: Boolean) {
        verifyAccess()
        this.sources = ArrayList(sources)
        if (resetPosition) positionMs = 0L
    }

    /** Nothing is loaded, so a player with sources is ready at once. */
    fun prepare() = changing { if (sources.isNotEmpty()) state = 3 }

    fun setTracks(tracks: Tracks) { this.tracks = tracks; tell { it.onTracksChanged(tracks) } }

    fun setVideoSize(size: r0_2) { g0 = size; tell { it.onVideoSizeChanged(size) } }

    fun release() = changing { released = true; state = 1; surface = null }

    private fun changing(change: () -> Unit) {
        verifyAccess()
        val wasPlaying = isSettled()
        val oldState = state
        change()
        if (state != oldState) tell { it.onPlaybackStateChanged(state) }
        if (isSettled() != wasPlaying) tell { it.onIsPlayingChanged(!wasPlaying) }
        if (released) n.listeners.clear()
    }

    private fun tell(event: (Playback.Listener) -> Unit) = n.f(-1) { event(it as Playback.Listener) }

    override fun validate(value: a_2) = throw UnsupportedOperationException()
    override fun setItems(items: java.util.ArrayList<Any?>) = throw UnsupportedOperationException()
    override fun wrap(value: a_2): a_2 = throw UnsupportedOperationException()
    override fun parseFrom(input: h_2): a_2 = throw UnsupportedOperationException()
    override fun getStartAfterPadding(): Int = throw UnsupportedOperationException()
    override fun getEndAfterPadding(): Int = throw UnsupportedOperationException()
    override fun getTotalSpace(): Int = throw UnsupportedOperationException()
    override fun getDecoratedStart(view: View): Int = throw UnsupportedOperationException()
    override fun getDecoratedEnd(view: View): Int = throw UnsupportedOperationException()
}
