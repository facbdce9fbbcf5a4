// Stand-ins for AndroidX core's MenuHostHelper and the MenuProvider it hosts.
package app.lifecycle

interface HostedCallback

open class CallbackHost {
    @JvmField val callbacks = ArrayList<HostedCallback>()

    fun remove(callback: HostedCallback) { callbacks.remove(callback) }
}
