/*
 * Tests the "app/video_player" method channel end to end against the real plugin and the engine
 * reached as player(id).exoPlayer. Each test makes a player with create() and sends calls with
 * on(). It then reads state back from the player or engine, or from events recorded after
 * listening on "app/video_player/events/<id>". The shared tracks fixture supplies "group:track"
 * ids for the track tests and the event tests. Together the tests cover opening and swapping
 * sources, clamping rules, track selection, side-loaded subtitles, audio effects, diagnostics
 * ticks, event streams and disposal.
 */
package app.player

import android.media.audiofx.DynamicsProcessing
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import app.media.PlaybackSpeed
import j0.r0_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import player.DashMediaSource
import player.HlsMediaSource
import player.MergingMediaSource
import player.ProgressiveMediaSource
import player.SingleSampleMediaSource

@RunWith(RobolectricTestRunner::class)
class VideoPlayerChannelTest : ChannelHarness() {
    private fun format(block: Format.() -> Unit) = Format().apply(block)

    /**
     * Group 0 holds two video formats, groups 1 and 2 hold audio (group 2 has one six-channel
     * track), and group 3 holds one subtitle. An id such as "1:1" means group 1, track 1, which is
     * the Japanese audio.
     */
    private val tracks = Tracks(listOf(
        Tracks.Group(TrackGroup(2, listOf(format { width = 1920; height = 1080; bitrate = 5_000_000 }, format { width = 1280; height = 720; bitrate = 2_000_000 }))),
        Tracks.Group(TrackGroup(1, listOf(format { language = "en"; label = "English"; codecs = "mp4a" }, format { language = "ja"; label = "Japanese"; codecs = "mp4a" }))),
        Tracks.Group(TrackGroup(1, listOf(format { language = "en"; label = "English"; codecs = "mp4a"; channelCount = 6 }))),
        Tracks.Group(TrackGroup(3, listOf(format { id = "s1"; language = "es"; label = "Español" }))),
    ))

    /**
     * single() fails the test if the player holds anything but exactly one source.
     */
    private fun source(id: Long) = player(id).exoPlayer.sources.single()

    @Test fun createAnswersTextureAndUnknownIdsAnswerErrors() {
        val id = create()
        assertTrue(dart.handlers["app/video_player/events/$id"] is PlayerStreamHandler)
        // An unknown texture id answers IllegalStateException. A call missing a required argument
        // answers IllegalArgumentException, and an unknown method answers notImplemented.
        assertEquals("IllegalStateException", on(99, "play").code)
        assertEquals("IllegalArgumentException", call("seekTo", mapOf("textureId" to id)).code)
        assertEquals("IllegalArgumentException", call("openSession", mapOf("textureId" to id)).code)
        assertEquals("notImplemented", call("rewind").code)
    }

    @Test fun playbackControl() {
        val id = create()
        val engine = player(id).exoPlayer
        // A subtitle is seeded so the test can show that open clears the external subtitles.
        player(id).externalSubtitles.add(ExternalSubtitle("https://cdn.test/old.vtt", "text/vtt", null, null))
        val open = on(id, "open", "url" to "https://cdn.test/a.m3u8", "headers" to mapOf("Referer" to "https://app.test/"), "mimeType" to "hls", "startPositionMs" to 5000)
        assertTrue(open.done && open.code == null)
        val source = source(id) as HlsMediaSource
        assertEquals("https://cdn.test/a.m3u8", source.entry!!.local!!.uri.toString())
        assertEquals(mapOf("Referer" to "https://app.test/"), player(id).factory.requestProperties)
        // The open headers reach both the factory and its upstream.
        assertEquals(mapOf("Referer" to "https://app.test/"), (player(id).factory.upstream as U3.b_2).requestProperties)
        assertTrue(player(id).externalSubtitles.isEmpty())
        // Across this test, w() reads 5000 after open, 1234 after seekTo, and still 1234 after
        // swapUrl.
        assertEquals(5000L, engine.w())
        on(id, "play")
        assertTrue(engine.isSettled())
        assertEquals(1, engine.playWhenReadyReason)
        on(id, "pause")
        assertFalse(engine.isSettled())
        on(id, "seekTo", "positionMs" to 1234)
        assertEquals(1234L, engine.w())
        on(id, "setVolume", "value" to 0.5)
        assertEquals(0.5f, engine.volume)
        // The PlaybackSpeed given to Q carries pitch 1.2. After setPlaybackSpeed the speed reads 2
        // and the pitch still reads 1.2.
        engine.Q(PlaybackSpeed(1f, 1.2f))
        on(id, "setPlaybackSpeed", "rate" to 2.0)
        assertEquals(2f, engine.info.o.speed)
        assertEquals(1.2f, engine.info.o.pitch)
        on(id, "addExternalSubtitle", "uri" to "https://cdn.test/en.vtt", "mimeType" to "vtt")
        on(id, "swapUrl", "url" to "https://cdn.test/b.mpd", "mimeType" to "dash")
        // swapUrl keeps the external subtitle, so the DASH source becomes the first child of a
        // MergingMediaSource.
        val swapped = source(id) as MergingMediaSource
        assertTrue(swapped.sources[0] is DashMediaSource)
        assertEquals(1, player(id).externalSubtitles.size)
        assertEquals(1234L, engine.w())
        assertEquals("https://cdn.test/b.mpd", player(id).currentUrl)
    }

    @Test fun controlRulesClampVolumeFloorSpeedAndPickSourceByMime() {
        val id = create()
        val engine = player(id).exoPlayer
        on(id, "setVolume", "value" to 1.5)
        // Volume is clamped to the range 0 to 1: 1.5 reads 1, and −0.2 reads 0.
        assertEquals(1f, engine.volume)
        on(id, "setVolume", "value" to -0.2)
        assertEquals(0f, engine.volume)
        on(id, "setPlaybackSpeed", "rate" to 0.1)
        // A rate below 0.25 reads 0.25, while 4.0 is kept as is.
        assertEquals(0.25f, engine.info.o.speed)
        on(id, "setPlaybackSpeed", "rate" to 4.0)
        assertEquals(4f, engine.info.o.speed)
        // The source type follows the MIME hint: the full HLS type and "mpd" are recognised, and a
        // blank hint gives a progressive source with a null mimeType.
        on(id, "open", "url" to "https://cdn.test/a", "mimeType" to "application/vnd.apple.mpegurl")
        assertTrue(source(id) is HlsMediaSource)
        on(id, "open", "url" to "https://cdn.test/a.mpd", "mimeType" to "mpd")
        assertTrue(source(id) is DashMediaSource)
        on(id, "open", "url" to "https://cdn.test/a.mp4", "mimeType" to " ")
        assertTrue(source(id) is ProgressiveMediaSource)
        assertNull((source(id) as ProgressiveMediaSource).entry!!.local!!.mimeType)
        // After opens that give no startPositionMs, w() reads 0.
        assertEquals(0L, engine.w())
    }

    @Test fun tracksAreSelectedByGroupAndTrack() {
        val id = create()
        val engine = player(id).exoPlayer
        engine.setTracks(tracks)
        on(id, "selectAudioTrack", "trackId" to "1:1")
        on(id, "selectVideoTrack", "trackId" to "0:1")
        on(id, "selectSubtitleTrack", "trackId" to "3:0")
        // "1:1" stores track list [1]. "0:1" stores an override whose group is the identical
        // object from group 0, and "3:0" stores [0].
        assertEquals(listOf(1), engine.F().overrides[1]!!.b)
        assertSame(tracks.a[0].b, engine.F().overrides[2]!!.a)
        assertEquals(listOf(0), engine.F().overrides[3]!!.b)
        on(id, "clearVideoTrack")
        assertNull(engine.F().overrides[2])
        on(id, "setPreferredSubtitleLanguages", "languages" to listOf("pt_BR", "EN"))
        // Each language is lowercased and "_" becomes "-", so "pt_BR" becomes "pt-br" and "EN"
        // becomes "en".
        assertEquals(listOf("pt-br", "en"), engine.F().r)
        on(id, "clearSubtitleTrack")
        assertNull(engine.F().overrides[3])
        // Clearing the subtitle removes its override and puts 3 into disabledTrackTypes, and a
        // later subtitle selection takes it out again.
        assertTrue(3 in engine.F().disabledTrackTypes)
        on(id, "selectSubtitleTrack", "trackId" to "3:0")
        assertFalse(3 in engine.F().disabledTrackTypes)
    }

    @Test fun invalidTrackIdsAreLoggedAndIgnored() {
        val id = create()
        val engine = player(id).exoPlayer
        engine.setTracks(tracks)
        dart.listen("app/video_player/events/$id", null, this)
        val before = engine.F()
        // Every bad id still answers success with no error code. "x", "1" and "1:a" log "ignored
        // invalid trackId", while "1:2" asks for track 2 in a group of length 2.
        for (trackId in listOf("x", "1", "1:a", "1:2", "0:0", "-1:0", "9:0")) assertNull(on(id, "selectAudioTrack", "trackId" to trackId).code)
        on(id, "selectVideoTrack", "trackId" to "1:0")
        on(id, "selectSubtitleTrack", "trackId" to "3:1")
        // The same instance comes back, so no bad id built new parameters.
        assertSame(before, engine.F())
        val logs = events("log").map { it["value"] as String }
        assertEquals(3, logs.count { it.startsWith("[audio-track] ignored invalid trackId") })
        assertTrue(logs.contains("[audio-track] ignored invalid trackIndex=2 group.length=2"))
        // "0:0" for audio and "1:0" for video count as out of range, even though four groups
        // exist.
        assertTrue(logs.contains("[audio-track] ignored out-of-range trackId='0:0' groups=4"))
        assertTrue(logs.contains("[video-track] ignored out-of-range trackId='1:0' groups=4"))
        assertTrue(logs.contains("[subtitle-track] ignored invalid trackIndex=1 group.length=1"))
    }

    @Test fun externalSubtitlesAreAddedReplacedAndCleared() {
        val id = create()
        on(id, "open", "url" to "https://cdn.test/a.mp4")
        on(id, "seekTo", "positionMs" to 700)
        on(id, "addExternalSubtitle", "uri" to "https://cdn.test/en.vtt", "mimeType" to "text/vtt", "language" to "en")
        // Adding the same URI again replaces the earlier entry, so only the SubRip entry with
        // label "EN" remains for en.vtt.
        on(id, "addExternalSubtitle", "uri" to "https://cdn.test/en.vtt", "mimeType" to "application/x-subrip", "label" to "EN")
        on(id, "addExternalSubtitle", "uri" to "https://cdn.test/fr.txt", "mimeType" to "text/plain")
        on(id, "addExternalSubtitle", "uri" to "https://cdn.test/ja.ass", "mimeType" to "ass")
        val merged = source(id) as MergingMediaSource
        val sideLoaded = merged.sources.drop(1).map { (it as SingleSampleMediaSource).format }
        // "text/plain" adds no source, and "ass" is stored as "text/x-ssa".
        assertEquals(listOf("application/x-subrip", "text/x-ssa"), sideLoaded.map { it.sampleMimeType })
        assertEquals(listOf("EN", null), sideLoaded.map { it.label })
        // Rebuilding the merged source keeps the 700 ms position, and so does clearing back to the
        // single progressive source.
        assertEquals(700L, player(id).exoPlayer.w())
        on(id, "clearExternalSubtitles")
        assertTrue(source(id) is ProgressiveMediaSource)
        assertEquals(700L, player(id).exoPlayer.w())
    }

    @Test fun audioEffectsGoThroughDynamicsProcessing() {
        val id = create()
        on(id, "setGain", "db" to -3.0)
        // A gain of −3 dB is floored to 0.
        assertEquals(0.0, player(id).gainDb, 0.0)
        on(id, "setGain", "db" to 6.0)
        on(id, "setBassBoost", "strength" to 2.0)
        // A bass strength of 2.0 is capped at 1.0.
        assertEquals(1.0, player(id).bassBoostStrength, 0.0)
        val effects: DynamicsProcessing = player(id).effects!!
        assertEquals(6f, effects.getInputGainByChannelIndex(0), 0f)
        // At strength 1.0, pre-EQ band 0 of channel 0 reads 12 dB, and band 2 of channel 1 has a
        // 6000 Hz cutoff.
        assertEquals(12f, effects.getPreEqBandByChannelIndex(0, 0).gain, 0f)
        assertEquals(6000f, effects.getPreEqBandByChannelIndex(1, 2).cutoffFrequency, 0f)
    }

    @Test fun diagnosticsTickOncePerSecondWhileEnabled() {
        val id = create()
        // The engine's listener list, read through t.f, shows whether a DiagnosticsListener is
        // attached.
        val listeners = player(id).exoPlayer.t.f.listeners
        dart.listen("app/video_player/events/$id", null, this)
        on(id, "setDiagnostics", "enabled" to true)
        on(id, "setDiagnostics", "enabled" to true)
        // Enabling twice attaches only one listener.
        assertEquals(1, listeners.count { it is DiagnosticsListener })
        idle(2100)
        // 2100 ms of clock time gives two one-second ticks. After disabling, 3000 more ms add
        // none.
        assertEquals(2, events("diagnostics").size)
        on(id, "setDiagnostics", "enabled" to false)
        assertTrue(listeners.none { it is DiagnosticsListener })
        idle(3000)
        assertEquals(2, events("diagnostics").size)
    }

    @Test fun listenSendsStateTracksAndPositions() {
        val id = create()
        val engine = player(id).exoPlayer
        engine.setTracks(tracks)
        // The reported width 1920.0 equals 1440 × 4/3, from the values given to r0_2.
        engine.setVideoSize(r0_2(1440, 1080, 4f / 3))
        on(id, "open", "url" to "https://cdn.test/a.mp4", "startPositionMs" to 42)
        on(id, "play")
        // The listen comes after open and play, so each state event below is sent exactly once,
        // when the listener is attached.
        dart.listen("app/video_player/events/$id", null, this)
        idle()
        assertEquals(true, events("playing").single()["value"])
        assertEquals(false, events("buffering").single()["value"])
        assertEquals(1920.0, events("videoSize").single()["width"])
        // Only group 1's two tracks are reported as audioTracks, and the six-channel track in
        // group 2 is not listed.
        assertEquals(listOf("1:0", "1:1"), (events("audioTracks").single()["value"] as List<*>).map { (it as Map<*, *>)["id"] })
        assertEquals(2, (events("videoTracks").single()["value"] as List<*>).size)
        assertEquals("3:0", ((events("textTracks").single()["value"] as List<*>).single() as Map<*, *>)["id"])
        on(id, "pause")
        assertEquals(false, events("playing").last()["value"])
        idle(1000)
        assertTrue(events("position").size >= 4)
        // While paused at 42 ms, at least four position events arrive within 1000 ms, and all of
        // them carry 42.
        assertTrue(events("position").all { it["value"] == 42L })
        on(id, "dispose")
        val count = events.size
        idle(1000)
        // After dispose, no further events arrive.
        assertEquals(count, events.size)
    }

    @Test fun disposeOneAndAll() {
        val first = create()
        val second = create()
        val third = create()
        val disposed = player(first)
        assertEquals(true, on(first, "dispose").value)
        // dispose answers true for a live player and false when the player is already disposed.
        assertEquals(false, on(first, "dispose").value)
        assertTrue(disposed.disposed && disposed.exoPlayer.released)
        assertNull(dart.handlers["app/video_player/events/$first"])
        val others = listOf(player(second), player(third))
        // Destroying the activity disposes and releases every remaining player and empties the
        // registry.
        controller.destroy()
        idle()
        assertTrue(plugin.registry.players.isEmpty())
        assertTrue(others.all { it.disposed && it.exoPlayer.released })
    }
}
