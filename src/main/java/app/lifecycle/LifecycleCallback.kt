/*
 * Watches a lifecycle owner and reacts to one event chosen by kind. When that event arrives, it
 * casts the stored target and argument to the types that kind needs. Every other event is ignored.
 */
package app.lifecycle

import activity.BackDispatcher
import activity.BackHost
import activity.DispatcherLookup
import android.window.OnBackInvokedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// kind 0 removes the hosted callback on destroy; any other kind hands the back invoker to the dispatcher on create.
public class LifecycleCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                // A target or argument of the wrong type throws ClassCastException only when an
                // event is delivered.
                val owner = target as CallbackHost
                val arg = argument as HostedCallback
                if (event == Lifecycle.Event.ON_DESTROY) {
                    owner.remove(arg)
                }
            }
            else -> {
                val owner = target as BackDispatcher
                val arg = argument as BackHost
                if (event == Lifecycle.Event.ON_CREATE) {
                    val dispatcher: OnBackInvokedDispatcher = DispatcherLookup.of(arg)
                    // The invoker is set before the current callbackState is re-applied, so that
                    // call sees the new dispatcher.
                    owner.invoker = dispatcher
                    owner.updateCallbackState(owner.callbackState)
                }
            }
        }
    }
}
