// Stand-ins for DataStore internals: T_2 the file storage, d_2 a migrations initializer,
// O_2 the single-process store; each only keeps what it is built from.
package U

import kotlinx.coroutines.CoroutineScope

class T_2(@JvmField val producer: Any?)

class d_2(@JvmField val migrations: List<Any?>, @JvmField val continuation: Any?)

class O_2(@JvmField val storage: T_2, @JvmField val initializers: List<d_2>, @JvmField val corruptionHandler: Any?, @JvmField val scope: CoroutineScope)
