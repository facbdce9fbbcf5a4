/*
 * Routes video player method calls. create runs on the calling thread and keeps each player in
 * registry.players under its texture id. openSession goes to a cached thread pool because it
 * blocks on edge selection. Every name in METHODS is posted to the main-thread handler as a
 * VideoMethodTask whose type is the name's index.
 */
package app.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.channel.CallArgs.getLong
import app.channel.CallArgs.getString
import app.dispatch.DispatchRunnable
import app.dispatch.TypedTask
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry
import java.util.concurrent.Executors

/**
 * The video player plug-in: "create" makes a player on a new texture; the player methods run on
 * the main thread as a [VideoMethodTask] of their type; "openSession" selects an edge on a worker.
 */
class VideoPlayerPlugin(
    context: Context,
    messenger: BinaryMessenger,
    textures: TextureRegistry,
) : MethodChannel.MethodCallHandler {
    @JvmField val registry = PlayerRegistry(context, messenger, textures)
    @JvmField val handler = Handler(Looper.getMainLooper())
    private val executor = Executors.newCachedThreadPool(NexusThreadFactory(0))

    init {
        MethodChannel(messenger, CHANNEL).setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            // indexOf gives -1 for names that are not listed; for example, play is 2 and swapUrl
            // is 18.
            val type = METHODS.indexOf(call.method)
            when {
                call.method == "create" -> result.success(create())
                // maxResolution accepts any Number and becomes null when absent.
                call.method == "openSession" -> executor.execute(
                    VideoRunnableTask(
                        this, call.getLong("textureId"), call.getString("mimeType"),
                        call.argument<Number>("maxResolution")?.toLong(), result,
                    ),
                )
                type >= 0 -> handler.post(TypedTask(result, 14, VideoMethodTask(this, call, type)))
                else -> result.notImplemented()
            }
        } catch (e: Throwable) {
            // An exception thrown while dispatching is posted with the result to the main thread
            // as TypedTask kind 15, not handled on the calling thread.
            handler.post(TypedTask(result, 15, e))
        }
    }

    fun create(): Long {
        val entry = registry.textures.createSurfaceTexture()
        val id = entry.id()
        // The event channel name ends in the texture id, so id 3 gives app/video_player/events/3;
        // a player already stored under that id is replaced.
        registry.players[id] =
            VideoPlayer(registry.context, entry, EventChannel(registry.messenger, "$CHANNEL/events/$id"), handler)
        return id
    }

    fun disposeAll() {
        // Posted, so disposal runs on the main thread after work already queued there.
        handler.post(DispatchRunnable(this, 8))
    }

    companion object {
        const val CHANNEL = "app/video_player"

        /** Method names by VideoMethodTask type. */
        private val METHODS = listOf(
            "dispose", "open", "play", "pause", "seekTo", "setVolume", "setPlaybackSpeed", "selectAudioTrack",
            "selectVideoTrack", "selectSubtitleTrack", "clearVideoTrack", "setPreferredSubtitleLanguages",
            "clearSubtitleTrack", "addExternalSubtitle", "clearExternalSubtitles", "setGain", "setBassBoost",
            "setDiagnostics", "swapUrl",
        )
    }
}
