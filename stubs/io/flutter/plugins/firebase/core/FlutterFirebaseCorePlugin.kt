// Stand-in for FlutterFire's core plug-in: its background steps complete the task they are given.
package io.flutter.plugins.firebase.core

import appcore.AppInstance
import tasks.CompletionSource

class FlutterFirebaseCorePlugin {
    companion object {
        @JvmStatic fun n(plugin: FlutterFirebaseCorePlugin, app: AppInstance, task: CompletionSource) { task.setResult(app.name) }
        @JvmStatic fun k(plugin: FlutterFirebaseCorePlugin, options: GeneratedAndroidFirebaseCore.CoreFirebaseOptions, name: String, task: CompletionSource) { task.setResult(name) }
    }
}

class GeneratedAndroidFirebaseCore { class CoreFirebaseOptions }

object FlutterFirebasePluginRegistry {
    @JvmStatic fun a(task: CompletionSource) { task.d(null) }
}
