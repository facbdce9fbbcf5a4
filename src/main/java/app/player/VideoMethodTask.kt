/*
 * Dispatches one method-channel call to a player found by the call's textureId, picks the
 * operation from the integer type given at construction, and returns that operation's result. Type
 * 0 removes and releases a player; every other branch first gets the player from plugin.registry
 * and calls ensureActive on it. The loading branches (type 1 and the fallback) close any previous
 * edge session, send the call's headers to the data-source factory, build a MediaEntry and pass
 * the resulting source to openSource. The track branches copy exo.F() into a builder, change it,
 * and pass it back through exo.R. The subtitle and effect branches update per-player state, then
 * call refreshSubtitles or applyEffects.
 */
package app.player

import U3.b_2
import android.net.Uri
import app.audio.EffectMath
import app.channel.CallArgs
import app.channel.CallArgs.getDouble
import app.channel.CallArgs.getLong
import app.channel.CallArgs.getString
import app.http.HeaderUtils
import io.flutter.plugin.common.MethodCall
import j0.A
import j0.B_2
import j0.H_2
import app.media.PlaybackSpeed
import j0.c0_2
import j0.v_2
import j0.x_2
import j0.y_2
import j0.z_2
import L0.j_2
import L0.k_2
import com.google.common.collect.ImmutableList
import java.util.Collections
import media.MediaEntry

/**
 * Runs one player method call; [type] selects the operation.
 */
internal class VideoMethodTask(
    private val plugin: VideoPlayerPlugin,
    private val call: MethodCall,
    private val type: Int,
) : () -> Any? {

    /**
     * Takes the same three values as the primary constructor with the first two swapped, so either
     * argument order builds an identical task.
     */
    constructor(call: MethodCall, plugin: VideoPlayerPlugin, type: Int) : this(plugin, call, type)

    /**
     * Every branch except type 0 returns null. Type 0 returns a Boolean. The early returns inside
     * branches leave invoke itself, so any log written before them is the last effect of the call.
     */
    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                val textureId = call.getLong("textureId")
                // Removing the player before releasing it means no later registry lookup can reach
                // it. The method returns true only when a player was registered under this id; an
                // unknown id returns false and does nothing else.
                val player = plugin.registry.players.remove(textureId)
                player?.release()
                player != null
            }
            1 -> {
                val textureId = call.getLong("textureId")
                val url = call.getString("url")
                // A missing headers argument becomes an empty map, so both header conversions
                // below still run and reset the factory to no custom headers.
                val headers = call.argument<Map<*, *>>("headers") ?: emptyMap<Any, Any>()
                val startPositionMs = call.argument<Number>("startPositionMs")?.toLong()
                val mimeType = call.argument<String>("mimeType")
                val player = plugin.registry.getPlayer(textureId)
                val factory = player.factory
                player.ensureActive()
                // Detach and release the previous edge session, if any.
                val oldProxy = player.edgeSession
                // The field is cleared before close is called, so the player no longer refers to
                // the old session while that session is being closed. When there was no session,
                // nothing is closed.
                player.edgeSession = null
                oldProxy?.close()

                player.log("[open] url=$url mimeType=${mimeType ?: "(auto)"} headerKeys=${headers.keys.toList()} startPositionMs=${startPositionMs ?: 0L}")
                // The same headers go to two places, the factory's requestProperties and the
                // upstream source through k. Both must be set before createMediaSource so the new
                // source is built with the current headers.
                factory.requestProperties = HeaderUtils.toRequestProperties(headers)
                (factory.upstream as b_2).k(HeaderUtils.toLinkedHashMap(headers))
                // A null mimeType is still passed through resolveMimeType, and the resolved value
                // is used both in the MediaEntry and as createMediaSource's second argument.
                val resolvedMimeType = VideoPlayer.resolveMimeType(mimeType)
                val mediaSource = player.createMediaSource(
                    MediaEntry(
                        "",
                        x_2(v_2()),
                        A(
                            Uri.parse(url), resolvedMimeType, null, Collections.emptyList(), ImmutableList.of(),
                            -9223372036854775807L,
                        ),
                        z_2(y_2()),
                        H_2.B,
                        B_2.a,
                    ),
                    resolvedMimeType,
                )
                player.log("[open] mediaSource=${mediaSource.javaClass.simpleName}")
                // External subtitles from the previous URL are dropped before the new source
                // opens. The fallback branch below keeps them.
                player.externalSubtitles.clear()
                player.currentUrl = url
                // startPositionMs may be null here, because openSource receives the raw argument.
                // The fallback branch instead always supplies a concrete position.
                player.openSource(mediaSource, startPositionMs)
                null
            }
            2 -> {
                val textureId = call.getLong("textureId")
                val player = plugin.registry.getPlayer(textureId)
                player.ensureActive()
                val exo = player.exoPlayer
                exo.verifyAccess()
                // Types 2 and 3 differ only in the boolean passed with 1 to X, and both call
                // verifyAccess on the same player first.
                exo.X(1, true)
                null
            }
            3 -> {
                val textureId = call.getLong("textureId")
                val player = plugin.registry.getPlayer(textureId)
                player.ensureActive()
                val exo = player.exoPlayer
                exo.verifyAccess()
                exo.X(1, false)
                null
            }
            4 -> {
                val textureId = call.getLong("textureId")
                val positionMs = call.getLong("positionMs")
                val player = plugin.registry.getPlayer(textureId)
                player.ensureActive()
                // positionMs reaches updateOffset unchanged, with no clamping at this level.
                player.exoPlayer.updateOffset(positionMs)
                null
            }
            5 -> {
                val textureId = call.getLong("textureId")
                val volume = call.getDouble("value").toFloat()
                val player = plugin.registry.getPlayer(textureId)
                player.ensureActive()
                // Volume is clamped to the 0 to 1 range, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
                player.exoPlayer.U(volume.coerceIn(0f, 1f))
                null
            }
            6 -> {
                val textureId = call.getLong("textureId")
                val rate = call.getDouble("rate").toFloat()
                val player = plugin.registry.getPlayer(textureId)
                player.ensureActive()
                val exo = player.exoPlayer
                // Speeds below 0.25 are raised to 0.25.
                val safeRate = if (rate < 0.25f) 0.25f else rate
                exo.verifyAccess()
                // The new PlaybackSpeed keeps the pitch read from exo.info.o, so only the speed
                // changes.
                exo.Q(PlaybackSpeed(safeRate, exo.info.o.pitch))
                null
            }
            7 -> {
                val textureId = call.getLong("textureId")
                val trackId = call.getString("trackId")
                val player = plugin.registry.getPlayer(textureId)
                val exo = player.exoPlayer
                player.ensureActive()
                // A null result from parseTrackId ends the call after logging. Otherwise it yields
                // a group index and a track index inside that group.
                val parsed = VideoPlayer.parseTrackId(trackId)
                if (parsed == null) {
                    player.log("[audio-track] ignored invalid trackId='$trackId'")
                    return null
                }
                val (gi, ti) = parsed
                // Track groups are read from exo.z() at call time, so the indices refer to the
                // tracks available right now.
                val groups = exo.z().a
                val group = groups.getOrNull(gi)
                // A group is accepted only when it exists and its b.c equals 1. A missing index
                // and a group with a different b.c both fall through to the out-of-range log
                // below.
                if (group != null && group.b.c == 1) {
                    // The track index must lie in 0 until group.a. For example, with group.a equal
                    // to 3, indices 0, 1 and 2 are applied and 3 is rejected.
                    if (ti >= 0 && ti < group.a) {
                        val builder = j_2(exo.F())
                        // The builder starts from exo.F(), so earlier settings carry over. Only
                        // the entry for this group is replaced, with one that selects the single
                        // index ti.
                        builder.c(c0_2(group.b, CallArgs.singleIndex(ti)))
                        exo.R(k_2(builder))
                        player.log("[audio-track] applied trackId='$trackId' label='${group.a(ti).label.orEmpty()}'")
                        return null
                    }
                    player.log("[audio-track] ignored invalid trackIndex=$ti group.length=${group.a}")
                    return null
                }
                player.log("[audio-track] ignored out-of-range trackId='$trackId' groups=${groups.size}")
                null
            }
            8 -> {
                val textureId = call.getLong("textureId")
                val trackId = call.getString("trackId")
                val player = plugin.registry.getPlayer(textureId)
                val exo = player.exoPlayer
                player.ensureActive()
                val parsed = VideoPlayer.parseTrackId(trackId)
                if (parsed == null) {
                    player.log("[video-track] ignored invalid trackId='$trackId'")
                    return null
                }
                val (gi, ti) = parsed
                val groups = exo.z().a
                val group = groups.getOrNull(gi)
                // This branch follows the same flow as the audio branch, but only for groups whose
                // b.c equals 2. After applying, it also logs the chosen format's size and bitrate.
                if (group != null && group.b.c == 2) {
                    if (ti >= 0 && ti < group.a) {
                        val builder = j_2(exo.F())
                        builder.c(c0_2(group.b, CallArgs.singleIndex(ti)))
                        exo.R(k_2(builder))
                        val fmt = group.a(ti)
                        player.log(
                            "[video-track] applied trackId='$trackId' res=${fmt.width}x${fmt.height} " +
                                "bitrate=${fmt.bitrate}",
                        )
                        return null
                    }
                    player.log("[video-track] ignored invalid trackIndex=$ti group.length=${group.a}")
                    return null
                }
                player.log("[video-track] ignored out-of-range trackId='$trackId' groups=${groups.size}")
                null
            }
            9 -> {
                val textureId = call.getLong("textureId")
                val trackId = call.getString("trackId")
                val player = plugin.registry.getPlayer(textureId)
                val exo = player.exoPlayer
                player.ensureActive()
                val parsed = VideoPlayer.parseTrackId(trackId)
                if (parsed == null) {
                    player.log("[subtitle-track] ignored invalid trackId='$trackId'")
                    return null
                }
                val (gi, ti) = parsed
                val groups = exo.z().a
                val group = groups.getOrNull(gi)
                // Only groups whose b.c equals 3 are accepted here.
                if (group != null && group.b.c == 3) {
                    if (ti >= 0 && ti < group.a) {
                        val builder = j_2(exo.F())
                        builder.c(c0_2(group.b, CallArgs.singleIndex(ti)))
                        // Among the per-track branches, only this one also calls d(3, false)
                        // before building. Type 12 calls d(3, true).
                        builder.d(3, false)
                        exo.R(k_2(builder))
                        player.log("[subtitle-track] applied trackId='$trackId' label='${group.a(ti).label.orEmpty()}'")
                        return null
                    }
                    player.log("[subtitle-track] ignored invalid trackIndex=$ti group.length=${group.a}")
                    return null
                }
                player.log("[subtitle-track] ignored out-of-range trackId='$trackId' groups=${groups.size}")
                null
            }
            10 -> {
                val textureId = call.getLong("textureId")
                val player = plugin.registry.getPlayer(textureId)
                player.ensureActive()
                val exo = player.exoPlayer
                val builder = j_2(exo.F())
                // There is no track argument. The builder is copied from exo.F(), a(2) is applied,
                // and the result is sent back through R.
                builder.a(2)
                exo.R(k_2(builder))
                player.log("[video-track] cleared — ABR re-enabled")
                null
            }
            11 -> {
                val textureId = call.getLong("textureId")
                // A missing list becomes empty, which stores an empty ImmutableList in builder.r.
                val languages = call.argument<List<String>>("languages") ?: emptyList()
                val player = plugin.registry.getPlayer(textureId)
                player.ensureActive()
                val exo = player.exoPlayer
                val builder = j_2(exo.F())
                val languageCodes = ImmutableList.builder<String>()
                // Each code is passed through MediaUtil.normalizeLanguageCode in the caller's order before
                // being stored.
                for (language in languages.toTypedArray()) {
                    languageCodes.add(app.util.MediaUtil.normalizeLanguageCode(language))
                }
                // builder.r receives the normalized codes, while the log line below prints the
                // caller's raw strings.
                builder.r = languageCodes.build()
                builder.s = false
                exo.R(k_2(builder))
                player.log("[subtitle-track] preferredLanguages=${languages.joinToString(",")}")
                null
            }
            12 -> {
                val textureId = call.getLong("textureId")
                val player = plugin.registry.getPlayer(textureId)
                player.ensureActive()
                val exo = player.exoPlayer
                val builder = j_2(exo.F())
                // Clearing combines a(3) with d(3, true) on one builder, so both changes reach
                // exo.R in a single call.
                builder.a(3)
                builder.d(3, true)
                exo.R(k_2(builder))
                player.log("[subtitle-track] cleared")
                null
            }
            13 -> {
                val textureId = call.getLong("textureId")
                val uri = call.getString("uri")
                val mimeType = call.getString("mimeType")
                val language = call.argument<String>("language")
                val label = call.argument<String>("label")
                val player = plugin.registry.getPlayer(textureId)
                val externalSubtitles = player.externalSubtitles
                player.ensureActive()
                // An unsupported mime type is logged and ends the call. The list stays unchanged
                // and refreshSubtitles is not called.
                val normalizedMimeType = VideoPlayer.subtitleMimeType(mimeType)
                if (normalizedMimeType == null) {
                    player.log("[external-subtitle] ignored unsupported mimeType='$mimeType' uri=$uri")
                    return null
                }
                // Any existing entry with the same uri is removed first, so each uri appears at
                // most once. Re-adding a uri moves it to the end with its new mime type, language
                // and label.
                externalSubtitles.removeAll { it.uri == uri }
                externalSubtitles.add(ExternalSubtitle(uri, normalizedMimeType, language, label))
                player.log(
                    "[external-subtitle] added uri=$uri mime=$normalizedMimeType language=${language ?: "(none)"} label=${label ?: "(none)"} total=${externalSubtitles.size}",
                )
                // refreshSubtitles runs only after the list has changed, so it sees the final
                // list.
                player.refreshSubtitles()
                null
            }
            14 -> {
                val textureId = call.getLong("textureId")
                val player = plugin.registry.getPlayer(textureId)
                player.ensureActive()
                val externalSubtitles = player.externalSubtitles
                // When the list is already empty, nothing is logged and refreshSubtitles is
                // skipped.
                if (externalSubtitles.isNotEmpty()) {
                    externalSubtitles.clear()
                    player.log("[external-subtitle] cleared")
                    player.refreshSubtitles()
                }
                null
            }
            15 -> {
                val textureId = call.getLong("textureId")
                val db = call.getDouble("db")
                val player = plugin.registry.getPlayer(textureId)
                player.ensureActive()
                // Negative gains are raised to 0, so -3.0 becomes 0.0 and 6.0 stays 6.0.
                // applyEffects then uses the stored value.
                player.gainDb = if (db < 0) 0.0 else db
                player.applyEffects()
                null
            }
            16 -> {
                val textureId = call.getLong("textureId")
                val strength = call.getDouble("strength")
                val player = plugin.registry.getPlayer(textureId)
                player.ensureActive()
                // The strength passes through EffectMath.clampStrength before it is stored.
                // applyEffects then applies it together with the current gain.
                player.bassBoostStrength = EffectMath.clampStrength(strength)
                player.applyEffects()
                null
            }
            17 -> {
                val textureId = call.getLong("textureId")
                // A missing enabled argument counts as false, which takes the disable path.
                val enabled = call.argument<Boolean>("enabled") ?: false
                val player = plugin.registry.getPlayer(textureId)
                val exo = player.exoPlayer
                val ticker = player.diagnosticsTicker
                val handler = player.handler
                player.ensureActive()
                if (enabled) {
                    // Enabling twice does nothing the second time, because only a null
                    // diagnosticsListener leads to adding a listener and starting the ticker.
                    if (player.diagnosticsListener == null) {
                        val listener = DiagnosticsListener()
                        exo.t.f.a(listener)
                        player.diagnosticsListener = listener
                        player.startTicker()
                        // Removing pending posts of the ticker before posting it again leaves at
                        // most one pending post, due after 1000 ms.
                        handler.removeCallbacks(ticker)
                        handler.postDelayed(ticker, 1000L)
                        player.log("[diagnostics] enabled")
                    }
                } else {
                    // Disabling when no listener exists does nothing. Otherwise the listener is
                    // removed with e, the field is cleared, and pending ticker posts are dropped.
                    player.diagnosticsListener?.let { listener ->
                        exo.verifyAccess()
                        exo.t.f.e(listener)
                        player.diagnosticsListener = null
                        handler.removeCallbacks(ticker)
                        player.log("[diagnostics] disabled")
                    }
                }
                null
            }
            else -> {
                // Every type not handled above, including negative types and types of 18 or more,
                // lands in this branch. It reloads the URL like type 1 but keeps the external
                // subtitle list.
                val textureId = call.getLong("textureId")
                val url = call.getString("url")
                val headers = call.argument<Map<*, *>>("headers") ?: emptyMap<Any, Any>()
                val mimeType = call.argument<String>("mimeType")
                val startPositionMs = call.argument<Number>("startPositionMs")?.toLong()
                val player = plugin.registry.getPlayer(textureId)
                val factory = player.factory
                player.ensureActive()
                // Detach and release the previous edge session, if any.
                val oldEdge = player.edgeSession
                player.edgeSession = null
                oldEdge?.close()
                player.log("[swap-url] url=$url mimeType=${mimeType ?: "(auto)"} headerKeys=${headers.keys.toList()}")
                factory.requestProperties = HeaderUtils.toRequestProperties(headers)
                (factory.upstream as b_2).k(HeaderUtils.toLinkedHashMap(headers))
                val resolvedMimeType = VideoPlayer.resolveMimeType(mimeType)
                val resetMediaSource = player.createMediaSource(
                    MediaEntry(
                        "",
                        x_2(v_2()),
                        A(
                            Uri.parse(url), resolvedMimeType, null, Collections.emptyList(), ImmutableList.of(),
                            -9223372036854775807L,
                        ),
                        z_2(y_2()),
                        H_2.B,
                        B_2.a,
                    ),
                    resolvedMimeType,
                )
                player.currentUrl = url
                // When startPositionMs is missing, exo.w() clamped to at least 0 is used instead,
                // so -5 becomes 0.
                player.openSource(resetMediaSource, startPositionMs ?: player.exoPlayer.w().coerceAtLeast(0L))
                null
            }
        }
    }
}
