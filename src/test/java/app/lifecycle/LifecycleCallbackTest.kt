/*
 * Tests two behaviours of LifecycleCallback, told apart by its int argument. With 0 it removes the
 * hosted callback from its CallbackHost, but only on ON_DESTROY. With 1 it gives a BackHost
 * activity's onBackInvokedDispatcher to a BackDispatcher on ON_CREATE.
 */
package app.lifecycle

import activity.BackDispatcher
import activity.BackHost
import android.window.OnBackInvokedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleCallbackTest {
    /**
     * Reading lifecycle throws, so these tests also prove that onStateChanged never reads the
     * owner's lifecycle on these paths.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
    }

    @Test
    fun removesOnDestroyAndHandsBackDispatcherOnCreate() {
        val host = CallbackHost()
        val hosted = object : HostedCallback {}
        host.callbacks += hosted
        val removal = LifecycleCallback(host, 0, hosted)
        // ON_STOP leaves the callback registered, and the next step shows that ON_DESTROY removes
        // it.
        removal.onStateChanged(owner, Lifecycle.Event.ON_STOP)
        assertEquals(1, host.callbacks.size)
        removal.onStateChanged(owner, Lifecycle.Event.ON_DESTROY)
        assertTrue(host.callbacks.isEmpty())

        val activity = Robolectric.buildActivity(BackHost::class.java).setup().get()
        val dispatcher = BackDispatcher(true, OnBackInvokedCallback {})
        LifecycleCallback(dispatcher, 1, activity).onStateChanged(owner, Lifecycle.Event.ON_CREATE)
        // Checked by identity: the dispatcher must hold the activity's own instance.
        assertSame(activity.onBackInvokedDispatcher, dispatcher.invoker)
    }
}
