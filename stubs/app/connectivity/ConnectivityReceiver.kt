// Stand-in for connectivity_plus's broadcast receiver: the Dart event sink and the connectivity service.
package app.connectivity

import android.net.ConnectivityManager
import io.flutter.plugin.common.EventChannel

class ConnectivityReceiver(@JvmField val connectivity: Connectivity, @JvmField val events: EventChannel.EventSink) {
    class Connectivity(@JvmField val manager: ConnectivityManager)
}
