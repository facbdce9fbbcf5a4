/*
 * Dispatches "create" and "get" calls from a Flutter method channel. Each needs a non-empty
 * "options" string, then runs createStore or getStore in a coroutine, passing this handler and the
 * pending result. Any other method reports not implemented.
 */
package app.channel

import dev.kumoriya.app.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PluginCallHandler(private val activity: MainActivity) : MethodChannel.MethodCallHandler {
    /**
     * Runs on the main thread; the SupervisorJob keeps one failing call from cancelling the
     * others.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Built on first access, then reused.
     */
    internal val storage by lazy { StoreOpener(activity) }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "create" -> {
                val opts = call.argument<String>("options")
                if (opts.isNullOrEmpty()) result.error("INVALID_ARGS", "Missing 'options' argument", null)
                else scope.launch { createStore(opts, this@PluginCallHandler, result) }
            }

            "get" -> {
                val opts = call.argument<String>("options")
                if (opts.isNullOrEmpty()) result.error("INVALID_ARGS", "Missing 'options' argument", null)
                else scope.launch { getStore(opts, this@PluginCallHandler, result) }
            }

            else -> result.notImplemented()
        }
    }

}
