/*
 * Wraps a PlayerCore drawing into a Flutter surface texture and posts every state change to the
 * handler's thread as a map. The media given to openSource is kept so it can be rebuilt with the
 * side-loaded subtitles merged in. A stream opens in two calls: openSession picks an edge for
 * currentUrl on a worker, then openStream swaps the session in and replays. dispose tears
 * everything down once.
 */
package app.player

import android.content.Context
import android.media.audiofx.DynamicsProcessing
import android.net.Uri
import android.os.Handler
import android.view.Surface
import androidx.media3.common.Format
import androidx.media3.common.Tracks
import app.dispatch.TypedTask
import app.edge.EdgeSelector
import app.edge.StreamSession
import com.google.common.collect.ImmutableList
import io.flutter.plugin.common.EventChannel
import io.flutter.view.TextureRegistry
import j0.A
import j0.B_2
import j0.H_2
import j0.r0_2
import j0.v_2
import j0.x_2
import j0.y_2
import j0.z_2
import kotlinx.coroutines.runBlocking
import L0.j_2
import L0.k_2
import media.MediaEntry
import media.Playback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import player.MediaSource
import player.MediaSourceFactory
import player.MergingMediaSource
import player.PlayerCore
import player.SingleSampleMediaSource

/**
 * One video player: an engine drawing into a Flutter texture, its event channel, the side-loaded
 * subtitles, audio effects and edge session of what it plays.
 */
class VideoPlayer(
    context: Context,
    private val textureEntry: TextureRegistry.SurfaceTextureEntry,
    private val eventChannel: EventChannel,
    @JvmField val handler: Handler,
) {
    @JvmField val exoPlayer = PlayerCore(context, PlayerRenderersFactory(context))
    @JvmField val engine = exoPlayer
    val factory = HeaderDataSourceFactory(U3.b_2())
    @JvmField var eventSink: EventChannel.EventSink? = null
    /**
     * Volatile, so the value dispose sets is seen by DiagnosticsTicker and ensureActive on any
     * thread.
     */
    @JvmField @Volatile var disposed = false
    /**
     * DiagnosticsTicker reposts itself only while this is non-null; startTicker assigns it.
     */
    @JvmField var tickSource: Any? = null
    @Volatile var currentUrl: String? = null
    @Volatile var edgeSession: StreamSession? = null
    /**
     * Read on every prepareSources, so changes take effect at the next openSource or
     * refreshSubtitles.
     */
    val externalSubtitles = mutableListOf<ExternalSubtitle>()
    var gainDb = 0.0
    var bassBoostStrength = 0.0
    /**
     * Created by applyEffects on its first successful creation and reused after that; only dispose
     * releases and clears it.
     */
    var effects: DynamicsProcessing? = null; private set
    var diagnosticsListener: DiagnosticsListener? = null
    val diagnosticsTicker = DiagnosticsTicker(this)
    private val positionPoster = PositionEventPoster(this)
    private val logLine = SessionFunction(SessionFunction(this, 1), 4)
    private val surface = Surface(textureEntry.surfaceTexture())
    /**
     * Null until openSource runs, so refreshSubtitles does nothing before the first open.
     */
    private var mainSource: MediaSource? = null

    init {
        exoPlayer.surface = surface
        exoPlayer.addListener(object : Playback.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) =
                sendEvent(mapOf("event" to "playing", "value" to isPlaying))

            override fun onPlaybackStateChanged(state: Int) =
                sendEvent(mapOf("event" to "buffering", "value" to (state == 2)))

            override fun onVideoSizeChanged(size: r0_2) =
                sendEvent(mapOf(
                    "event" to "videoSize", "width" to (size.a * size.c).toDouble(), "height" to size.b.toDouble()
                ))

            // Each track change resends all three lists: audio, then video, then text.
            override fun onTracksChanged(tracks: Tracks) {
                sendAudioTracks(tracks)
                sendVideoTracks(tracks)
                sendTextTracks(tracks)
            }
        })
        eventChannel.setStreamHandler(PlayerStreamHandler(this))
        handler.postDelayed(positionPoster, 200L)
    }

    fun sendEvent(event: Map<String, Any?>) {
        // Always posts rather than sending directly, so events raised on any thread are handled on
        // the handler's thread in posting order.
        handler.post(TypedTask(this, 16, event))
    }

    fun log(line: String) {
        logLine(line)
    }

    fun ensureActive() = check(!disposed) { "Player is disposed" }

    fun release() = dispose()

    fun dispose() {
        if (disposed) return
        disposed = true
        // Queued callbacks are removed first, so neither the position poster nor the ticker runs
        // again after disposal.
        handler.removeCallbacks(positionPoster)
        handler.removeCallbacks(diagnosticsTicker)
        edgeSession?.close()
        edgeSession = null
        effects?.release()
        effects = null
        // The player is released before the surface it draws into and the texture entry behind
        // that surface.
        exoPlayer.release()
        surface.release()
        textureEntry.release()
        eventChannel.setStreamHandler(null)
        eventSink = null
    }

    fun createMediaSource(entry: MediaEntry, mimeType: String?): MediaSource =
        MediaSourceFactory(factory).create(entry, mimeType)

    /** Plays [source] (with the side-loaded subtitles) from [startPositionMs], or from 0 when null. */
    fun openSource(source: MediaSource, startPositionMs: Long?) {
        // Kept so refreshSubtitles can rebuild the same media later with a changed subtitle list.
        mainSource = source
        prepareSources(startPositionMs ?: 0L)
    }

    fun refreshSubtitles() {
        prepareSources(exoPlayer.w().coerceAtLeast(0L))
    }

    private fun prepareSources(startPositionMs: Long) {
        val main = mainSource ?: return
        // Each subtitle becomes a single-sample source whose Format id is its uri, so two entries
        // with the same uri share an id.
        val subtitles = externalSubtitles.map {
            val format = Format().apply {
                id = it.uri; sampleMimeType = it.mimeType; language = it.language; label = it.label
            }
            SingleSampleMediaSource(Uri.parse(it.uri), format, factory)
        }
        // With no subtitles the main source is used alone; otherwise it goes first in the merge
        // and the subtitles follow in list order.
        exoPlayer.setSources(
            listOf(if (subtitles.isEmpty()) main else MergingMediaSource(listOf(main) + subtitles)),
            true,
        )
        exoPlayer.updateOffset(startPositionMs)
        exoPlayer.prepare()
    }

    /** Input gain and a bass boost on the first pre-EQ band; the other two bands stay flat. */
    fun applyEffects() {
        try {
            // Created once on exoPlayer.audioSessionId with two channels and a three-band pre-EQ,
            // without a multiband compressor, post-EQ or limiter; if creation throws, effects
            // stays null and the next call tries again.
            val processing = effects ?: DynamicsEqUtils.create(
                exoPlayer.audioSessionId,
                DynamicsProcessing.Config.Builder(0, 2, true, 3, false, 0, false, 0, false).build(),
            ).also { effects = it }
            val eq = DynamicsEqUtils.getPreEq(processing)
            // The boost scales linearly: a strength of 0.5 gives 6 dB and 1.0 gives 12 dB; nothing
            // clamps it, so 2.0 gives 24 dB.
            eq.getBand(0).apply {
                isEnabled = true; cutoffFrequency = 250f; gain = (bassBoostStrength * BASS_BOOST_MAX_DB).toFloat()
            }
            eq.getBand(1).also {
                DynamicsEqUtils.enableBand(it); DynamicsEqUtils.setLowCutoff(it); DynamicsEqUtils.muteBand(it)
            }
            DynamicsEqUtils.getThirdBand(eq).also {
                DynamicsEqUtils.enableBand(it); DynamicsEqUtils.setHighCutoff(it); DynamicsEqUtils.muteBand(it)
            }
            eq.isEnabled = true
            // The edited bands reach the effect only through this call, so it must come after all
            // three band edits.
            processing.setPreEqAllChannelsTo(eq)
            processing.setInputGainAllChannelsTo(gainDb.toFloat())
            processing.enabled = true
            log("[effects] gainDb=$gainDb bassBoost=$bassBoostStrength")
        } catch (e: Throwable) {
            // applyEffects never throws; any failure, even one after effects was stored, is only
            // logged.
            log("[effects] failed: $e")
        }
    }

    fun startTicker() {
        // With no diagnosticsListener this sets tickSource to null, so the ticker stops at its
        // next run; it does not post the ticker itself.
        tickSource = diagnosticsListener
    }

    fun tick() {
        val listener = diagnosticsListener ?: return
        // The counter keys differ from event, positionMs and state, so adding them replaces none
        // of these.
        sendEvent(mapOf(
            "event" to "diagnostics", "positionMs" to exoPlayer.w(), "state" to exoPlayer.getState()
        ) + listener.counters())
    }

    /** Runs on a worker thread: picks the fastest edge for the open URL. */
    fun openSession(mimeType: String): StreamSession {
        val url = checkNotNull(currentUrl) { "No URL is open" }
        // runBlocking holds the calling thread until the health check and every ping finish, which
        // is why the plugin calls this from a worker.
        val selected = runBlocking { EdgeSelector.selectHost(url, listOf(mimeType), logLine) } ?: url
        // The host is parsed from the selected URL and is null when that URL does not parse as an
        // HTTP URL.
        return StreamSession(selected, selected.toHttpUrlOrNull()?.host, mimeType)
    }

    /** Plays the session's URL from the current position; [maxResolution] caps the video height. */
    fun openStream(session: StreamSession, maxResolution: Long?) {
        ensureActive()
        val old = edgeSession
        edgeSession = session
        old?.close()
        // Only a non-null maxResolution changes the cap, converted with toInt, so 720 sets
        // maxVideoHeight to 720; null leaves any earlier cap in place.
        if (maxResolution != null) exoPlayer.R(k_2(j_2(exoPlayer.F()).apply { maxVideoHeight = maxResolution.toInt() }))
        log("[session] url=${session.url} host=${session.host} maxResolution=${maxResolution ?: "(none)"}")
        val mimeType = resolveMimeType(session.mimeType)
        val entry = MediaEntry(
            "",
            x_2(v_2()),
            A(Uri.parse(session.url), mimeType, null, emptyList(), ImmutableList.of(), -9223372036854775807L),
            z_2(y_2()),
            H_2.B,
            B_2.a,
        )
        // Replays from w() clamped at 0 through openSource, so the side-loaded subtitles are
        // merged in again.
        openSource(createMediaSource(entry, mimeType), exoPlayer.w().coerceAtLeast(0L))
    }

    fun sendAudioTracks(tracks: Tracks) {
        val list = ArrayList<Map<String, Any?>>()
        forEachTrack(tracks, 1) { id, f ->
            val signature = AudioSignature(f.language, f.channelCount, f.label, f.sampleRate, f.codecs)
            // A track is listed only when SessionFunction kind 0 on its AudioSignature matches
            // none of the maps already listed, so the first of each match is kept under its own
            // id.
            if (list.none { SessionFunction(signature, 0)(it) == true }) {
                list.add(mapOf(
                    "id" to id, "label" to f.label, "language" to f.language, "codec" to f.codecs,
                    "channels" to f.channelCount, "sampleRate" to f.sampleRate
                ))
            }
        }
        sendEvent(mapOf("event" to "audioTracks", "value" to list))
    }

    fun sendVideoTracks(tracks: Tracks) {
        val list = ArrayList<Map<String, Any?>>()
        forEachTrack(tracks, 2) { id, f ->
            val signature = VideoSignature(f.codecs, f.width, f.height, f.bitrate)
            // Same rule as for audio, with VideoSignature and SessionFunction kind 2.
            if (list.none { SessionFunction(signature, 2)(it) == true }) {
                list.add(mapOf(
                    "id" to id, "codec" to f.codecs, "width" to f.width, "height" to f.height, "bitrate" to f.bitrate
                ))
            }
        }
        sendEvent(mapOf("event" to "videoTracks", "value" to list))
    }

    fun sendTextTracks(tracks: Tracks) {
        val seen = ArrayList<TrackEntry>()
        val list = ArrayList<Map<String, Any?>>()
        forEachTrack(tracks, 3) { id, f ->
            val entry = TrackEntry(f.id ?: id, f.label.orEmpty())
            // A null Format id falls back to the group:track id and a null label to an empty
            // string, for matching against seen only; the sent map keeps the null label.
            if (seen.none { CompositeFunction1(entry.id, 0, entry.label)(it) == true }) {
                seen.add(entry)
                list.add(mapOf(
                    "id" to id, "label" to f.label, "language" to f.language, "mimeType" to f.sampleMimeType
                ))
            }
        }
        sendEvent(mapOf("event" to "textTracks", "value" to list))
    }

    private inline fun forEachTrack(tracks: Tracks, type: Int, action: (String, Format) -> Unit) {
        // Ids join the group index and the track index within it, so the third track of the second
        // group is 1:2; audio passes type 1, video 2 and text 3.
        tracks.a.forEachIndexed { gi, group ->
            if (group.b.c == type) for (ti in 0 until group.a) action("$gi:$ti", group.a(ti))
        }
    }

    companion object {
        private const val BASS_BOOST_MAX_DB = 12.0

        fun resolveMimeType(mimeType: String?): String? {
            // Matching uses the trimmed, lowercased value, but any unmatched value comes back
            // exactly as passed, so " Video/MP4 " keeps its spaces and case, while a blank value
            // gives null.
            val m = mimeType?.trim()?.lowercase()
            return when {
                m.isNullOrEmpty() -> null
                m == "hls" || m == "m3u8" || m.endsWith("mpegurl") -> "application/x-mpegURL"
                m == "dash" || m == "mpd" || m == "application/dash+xml" -> "application/dash+xml"
                else -> mimeType
            }
        }

        /** "group:track" as two indices, or null when it is not two integers. */
        fun parseTrackId(trackId: String): Pair<Int, Int>? {
            // " 1 : 2 " gives (1, 2) because each part is trimmed; "1:2:3", "1" and "a:2" give
            // null.
            val parts = trackId.split(':')
            if (parts.size != 2) return null
            val group = parts[0].trim().toIntOrNull() ?: return null
            val track = parts[1].trim().toIntOrNull() ?: return null
            return group to track
        }

        /**
         * Matches on the part after the last slash with a leading x- removed, so
         * application/x-subrip, SRT and text/vtt all resolve, while text/plain gives null.
         */
        fun subtitleMimeType(mimeType: String): String? =
            when (mimeType.trim().lowercase().substringAfterLast('/').removePrefix("x-")) {
                "vtt", "webvtt" -> "text/vtt"
                "srt", "subrip" -> "application/x-subrip"
                "ass", "ssa" -> "text/x-ssa"
                "ttml", "ttml+xml", "dfxp" -> "application/ttml+xml"
                else -> null
            }
    }
}
