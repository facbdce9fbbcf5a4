/*
 * Runs one of two unrelated jobs, chosen by the constructor used. Type 0 opens a session for a
 * player and posts the outcome through the plugin's handler. Type 1 passes its stored values to
 * FlutterFirebaseMessagingBackgroundExecutor.a.
 */
package app.player

import android.os.Handler
import app.dispatch.TypedTask
import io.flutter.embedding.engine.FlutterShellArgs
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundExecutor

/**
 * Either opens a session for a player and posts the outcome through the plugin's handler
 * (type 0), or hands its arguments to the Firebase messaging background executor (type 1).
 */
internal class VideoRunnableTask : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val owner = owner as VideoPlayerPlugin
                val handler = owner.handler
                val textureId = textureId
                val mimeType = name as String
                val maxResolution = value as Long?
                val result = result as MethodChannel.Result
                try {
                    val player = owner.registry.getPlayer(textureId)
                    // openSession runs on the thread that runs this task. Only the CallbackTask
                    // carrying its outcome is posted to the plugin's handler.
                    handler.post(CallbackTask(player, player.openSession(mimeType), maxResolution, result, 0))
                } catch (e: Throwable) {
                    // Any throwable, including a failed registry lookup or a failed openSession,
                    // is posted as a TypedTask with 15 and the result, so the caller still gets an
                    // answer.
                    handler.post(TypedTask(result, 15, e))
                }
            }
            else -> {
                FlutterFirebaseMessagingBackgroundExecutor.a(
                    owner as FlutterFirebaseMessagingBackgroundExecutor,
                    name as FlutterLoader,
                    value as Handler,
                    result as FlutterShellArgs,
                    textureId,
                )
            }
        }
    }

    /**
     * The type is fixed by the constructor used and decides how run casts the untyped fields.
     */
    private val type: Int
    private val owner: MethodChannel.MethodCallHandler
    /**
     * The name, value and result fields hold different objects for each type, so their casts in
     * run must match the constructor that filled them.
     */
    private val name: Any?
    private val value: Any?
    private val result: Any?
    private val textureId: Long

    /**
     * For type 1, the callback handle is stored in the textureId field.
     */
    constructor(
        executor: FlutterFirebaseMessagingBackgroundExecutor,
        loader: FlutterLoader,
        handler: Handler,
        shellArgs: FlutterShellArgs,
        callbackHandle: Long,
    ) {
        this.type = 1
        this.owner = executor
        this.name = loader
        this.value = handler
        this.result = shellArgs
        this.textureId = callbackHandle
    }

    /**
     * For type 0, name, value and result hold the mime type, the optional maximum resolution and
     * the channel result, in that order.
     */
    constructor(
        plugin: VideoPlayerPlugin,
        textureId: Long,
        mimeType: String,
        maxResolution: Long?,
        result: MethodChannel.Result,
    ) {
        this.type = 0
        this.owner = plugin
        this.name = mimeType
        this.value = maxResolution
        this.result = result
        this.textureId = textureId
    }
}
