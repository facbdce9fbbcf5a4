/*
 * Connects the Flutter engine to native code. On configure it registers the store, player and
 * download handlers on the engine's binary messenger. On clean-up it disposes every player before
 * the engine is torn down.
 */
package dev.kumoriya.app

import app.channel.PluginCallHandler
import app.download.DownloadCallHandler
import app.download.Downloads
import app.player.VideoPlayerPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * The app's entry activity: registers the store channel, the video player plug-in and the
 * download channels on the engine's messenger.
 */
class MainActivity : FlutterActivity() {
    private var players: VideoPlayerPlugin? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // The store handler receives the activity itself, not the application context.
        MethodChannel(messenger, "app/store").setMethodCallHandler(PluginCallHandler(this))
        // Kept in a field so cleanUpFlutterEngine can dispose this same instance. It is built from
        // the application context and the engine's renderer.
        players = VideoPlayerPlugin(applicationContext, messenger, flutterEngine.renderer)
        // Both download channels use the one object from Downloads.get, so the event stream and
        // the method calls work on the same engine.
        val downloads = Downloads.get(this)
        EventChannel(messenger, "app/downloads/events").setStreamHandler(downloads.listener)
        MethodChannel(messenger, "app/downloads").setMethodCallHandler(DownloadCallHandler(downloads.engine))
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        // The safe call covers a clean-up with no prior configure, and disposal runs before the
        // superclass releases the engine.
        players?.disposeAll()
        super.cleanUpFlutterEngine(flutterEngine)
    }
}
