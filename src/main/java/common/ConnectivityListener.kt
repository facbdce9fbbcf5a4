/*
 * A single-method callback that receives the previous snapshot, which may be null, and the new
 * one.
 */
package common

import app.download.NetworkSnapshot

/** Told by NetworkStateCallback when the network snapshot changes. */
fun interface ConnectivityListener {
    fun onConnectivityChanged(old: NetworkSnapshot?, new: NetworkSnapshot)
}
