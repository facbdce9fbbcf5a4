/*
 * Holds one of two kinds of state, chosen by the constructor. The Context constructor stores
 * ConnectivityManager and starts from a snapshot with no connectivity; NetworkStateCallback then
 * replaces cachedValue on each change, and currentNetworkState asks the manager directly. The
 * other constructor keeps a migrations producer, a scope and a lock, and getValue uses them to
 * build one object on first read and return it afterwards.
 */
package app.download

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

/**
 * Network state monitor holding the latest connectivity snapshot. Built from a
 * migrations producer and a scope instead, it serves as a property delegate that
 * lazily creates a single preferences store.
 */
class NetworkMonitor : ReadOnlyProperty<Context, X.d_2> {
    /**
     * Holds the ConnectivityManager or the migrations producer; currentNetworkState needs the
     * first, getValue the second.
     */
    val connectivityManager: Any?

    @Volatile var cachedValue: Any?

    var scope: Any? = null
    private var lock: Any? = null

    constructor(context: Context) {
        connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        cachedValue = NetworkSnapshot(false, false)
    }

    constructor(produceMigrations: (Context) -> List<Any?>, scope: CoroutineScope) {
        connectivityManager = produceMigrations
        cachedValue = null
        this.scope = scope
        lock = Any()
    }

    /**
     * Returns (false, false) when there is no active network or no capabilities; the flags are
     * internet and not-metered.
     */
    fun currentNetworkState(): NetworkSnapshot {
        val manager = connectivityManager as ConnectivityManager
        val network = manager.activeNetwork ?: return NetworkSnapshot(false, false)
        val caps = manager.getNetworkCapabilities(network) ?: return NetworkSnapshot(false, false)
        return NetworkSnapshot(
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
        )
    }

    /**
     * The cached value is returned without locking; only the second constructor sets lock and
     * leaves cachedValue null for creation.
     */
    override fun getValue(thisRef: Context, property: KProperty<*>): X.d_2 {
        val current = cachedValue as X.d_2?
        if (current == null) {
            // Double-checked creation of the single store instance.
            return synchronized(lock!!) {
                // Checked again under the lock so that callers racing on the first read build a
                // single instance.
                if (cachedValue as X.d_2? == null) {
                    val applicationContext = thisRef.applicationContext
                    @Suppress("UNCHECKED_CAST")
                    val produceMigrations = connectivityManager as (Context) -> List<Any?>
                    val migrations = produceMigrations(applicationContext)
                    val storeScope = scope as CoroutineScope
                    val fileProducer = D5.m_2(applicationContext, this)
                    val storage = U.T_2(D5.m_2(fileProducer, 9))
                    val corruptionHandler = J4.a_2(20)
                    val initializers = listOf(U.d_2(migrations, null))
                    val store = U.O_2(storage, initializers, corruptionHandler, storeScope)
                    val wrapped = X.d_2(store)
                    cachedValue = X.d_2(wrapped)
                }
                (cachedValue as X.d_2?)!!
            }
        }
        return current
    }
}
