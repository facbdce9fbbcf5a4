/*
 * Turns download channel calls into DownloadManager commands and answers null at once, since start
 * only launches the task and cancel only signals it; progress arrives separately through the
 * listener.
 */
package app.download

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** The download command channel: "start" takes a request map, "cancel" a task id. */
internal class DownloadCallHandler(private val engine: DownloadManager) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "start" -> {
                // wifiOnly changes only when the call carries it, and the value stays in force for
                // later tasks.
                call.argument<Boolean>("wifiOnly")?.let { engine.wifiOnly = it }
                // Required arguments are read with !!, so a missing taskId, url, targetDir,
                // animeTitle or fileName throws NullPointerException out of onMethodCall; headers
                // default to empty and referer may be null.
                engine.start(
                    DownloadRequest(
                        call.argument<String>("taskId")!!,
                        call.argument<String>("url")!!,
                        call.argument<Map<String, String>>("headers") ?: emptyMap(),
                        call.argument<String>("referer"),
                        call.argument<String>("targetDir")!!,
                        call.argument<String>("animeTitle")!!,
                        call.argument<String>("fileName")!!,
                    ),
                )
                result.success(null)
            }
            "cancel" -> {
                engine.cancel(call.argument<String>("taskId")!!)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
