// Stand-ins for AndroidX activity's OnBackPressedDispatcher (registers its back callback on the
// platform invoker while callbacks are enabled), ComponentActivity and the invoker lookup.
package activity

import android.app.Activity
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import app.callbacks.ApiCompat

open class BackDispatcher(@JvmField var callbackState: Boolean, private val callback: OnBackInvokedCallback) {
    @JvmField var invoker: OnBackInvokedDispatcher? = null
    @JvmField var registered = false

    fun updateCallbackState(shouldRegister: Boolean) {
        val invoker = invoker ?: return
        if (shouldRegister && !registered) {
            ApiCompat.registerBackCallback(invoker, callback)
            registered = true
        } else if (!shouldRegister && registered) {
            invoker.unregisterOnBackInvokedCallback(callback)
            registered = false
        }
    }
}

open class BackHost : Activity()

object DispatcherLookup {
    @JvmStatic fun of(host: BackHost): OnBackInvokedDispatcher = host.onBackInvokedDispatcher
}
