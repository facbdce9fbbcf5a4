// Stand-ins for DataStore internals: T_2 the file storage, d_2 a migrations initializer,
// O_2 the single-process store; none is used beyond being built.
package U

import kotlinx.coroutines.CoroutineScope

class T_2(producer: Any?)

class d_2(migrations: List<Any?>, continuation: Any?)

class O_2(storage: T_2, initializers: List<d_2>, corruptionHandler: Any?, scope: CoroutineScope)
