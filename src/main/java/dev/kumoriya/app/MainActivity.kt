package dev.kumoriya.app

import app.channel.PluginCallHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * The app's entry activity: registers the store channel, the video player plug-in and the
 * download channels on the engine's messenger.
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, "app/store").setMethodCallHandler(PluginCallHandler(this))
    }
}
