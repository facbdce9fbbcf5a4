// Stand-in for connectivity_plus's Connectivity: the network's transports as the plug-in's Dart strings.
package app.network

import android.net.NetworkCapabilities

object NetworkStatus {
    @JvmStatic
    fun fromCapabilities(capabilities: NetworkCapabilities?): List<String> {
        if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return listOf("none")
        val types = ArrayList<String>()
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) types.add("wifi")
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) types.add("ethernet")
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) types.add("vpn")
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) types.add("mobile")
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) types.add("bluetooth")
        if (types.isEmpty()) types.add("other")
        return types
    }
}
