// Stand-in for media3's DefaultRenderersFactory: c builds the text renderers into the list.
package s0

import android.content.Context
import android.os.Looper

open class i(@JvmField val context: Context) {
    open fun c(context: Context, selector: w_2?, outputLooper: Looper, renderers: java.util.ArrayList<Any?>) {
        renderers.add(K0.e_2())
    }
}
