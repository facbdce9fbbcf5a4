/*
 * Bridges store calls to the handler's credential storage and answers each Flutter result exactly
 * once: with the response JSON on success, or with an error whose code is the exception's simple
 * class name.
 */
package app.channel

import io.flutter.plugin.common.MethodChannel

internal suspend fun createStore(options: String, handler: PluginCallHandler, result: MethodChannel.Result) =
    answer(result) { handler.storage.create(options) }

internal suspend fun getStore(options: String, handler: PluginCallHandler, result: MethodChannel.Result) =
    answer(result) { handler.storage.get(options) }

/** Answers the response JSON, or an error named after the exception. */
private suspend fun answer(result: MethodChannel.Result, block: suspend () -> String) {
    val json = try {
        block()
    } catch (e: Exception) {
        result.error(e.javaClass.simpleName, e.message ?: "unknown", null)
        // Returning here keeps success from also being sent on a result that already carries the
        // error.
        return
    }
    result.success(json)
}
