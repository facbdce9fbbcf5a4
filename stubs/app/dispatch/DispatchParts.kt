// Stand-ins for the lambda owners TypedTask 0, 1, 4 and 21 act on (library internals known only by these names).
package app.dispatch

import com.google.common.collect.ImmutableList
import java.util.concurrent.atomic.AtomicReference

class g_2(@JvmField val n: Any?, @JvmField val m: Any?)

class t_2 { fun t() {} }

class l_2 { @JvmField val a = Any(); fun b() {} }

class z_2(@JvmField val G: Any?) {
    @JvmField val M = AtomicReference<Any?>()
    fun v(request: U3.b_2, value: Any?, flags: Int): Any? = request.requestProperties
}

/** Sequence builder (k) of TypedTask 4 and video host (l) of TypedTask 21. */
class H_2(a: Any?) {
    @JvmField val k: ImmutableList.Builder<Any> = ImmutableList.builder()
    @JvmField var l: Any? = null
}
