// Stand-ins for FlutterFire messaging's plug-in step and its background isolate executor.
package io.flutter.plugins.firebase.messaging

import android.os.Handler
import io.flutter.embedding.engine.FlutterShellArgs
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import tasks.CompletionSource

class FlutterFirebaseMessagingPlugin {
    companion object {
        @JvmStatic fun p(plugin: FlutterFirebaseMessagingPlugin, arguments: Map<*, *>, task: CompletionSource) { task.setResult(null) }
    }
}

class FlutterFirebaseMessagingBackgroundExecutor : MethodChannel.MethodCallHandler {
    /**
     * Answers every call notImplemented; the real executor handles MessagingBackground#initialized
     * by delivering queued messages.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) { result.notImplemented() }

    companion object {
        @JvmStatic fun a(executor: FlutterFirebaseMessagingBackgroundExecutor, loader: FlutterLoader, handler: Handler, shellArgs: FlutterShellArgs, callbackHandle: Long) {}
    }
}
