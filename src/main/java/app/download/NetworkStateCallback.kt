/*
 * Keeps a NetworkMonitor's snapshot in step with system network callbacks. Each callback builds a
 * new snapshot, stores it in the monitor's cachedValue only when it differs from the old one, logs
 * the change and then notifies the object held in the monitor's scope field, when that is not
 * null.
 */
package app.download

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import common.ConnectivityListener

class NetworkStateCallback(
    private val monitor: NetworkMonitor,
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        val old = monitor.cachedValue as NetworkSnapshot
        // Only the internet flag changes here; the unmetered flag is carried over from the old
        // snapshot.
        val new = NetworkSnapshot(true, old.unmetered)
        if (old != new) {
            monitor.cachedValue = new
            Log.d("NetworkMonitor", "connectivity $old → $new")
            (monitor.scope as ConnectivityListener?)?.onConnectivityChanged(old, new)
        }
    }

    override fun onCapabilitiesChanged(
        network: Network,
        caps: NetworkCapabilities,
    ) {
        val old = monitor.cachedValue as NetworkSnapshot?
        val new =
            NetworkSnapshot(
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
            )
        if (old != new) {
            monitor.cachedValue = new
            Log.d("NetworkMonitor", "connectivity $old → $new")
            (monitor.scope as ConnectivityListener?)?.onConnectivityChanged(old, new)
        }
    }

    /**
     * The new state is queried from the manager, not assumed to be offline, so a remaining active
     * network still counts.
     */
    override fun onLost(network: Network) {
        val old = monitor.cachedValue as NetworkSnapshot?
        val new = monitor.currentNetworkState()
        if (old != new) {
            monitor.cachedValue = new
            Log.d("NetworkMonitor", "connectivity $old → $new")
            (monitor.scope as ConnectivityListener?)?.onConnectivityChanged(old, new)
        }
    }
}
