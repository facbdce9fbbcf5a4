package app.player

import android.content.Context
import android.os.Looper
import s0.w_2

class PlayerRenderersFactory(context: Context) : s0.i(context) {
    override fun c(context: Context, selector: w_2?, outputLooper: Looper, renderers: java.util.ArrayList<Any?>) {
        // The base call must fill the list first, or there is no renderer to flag.
        super.c(context, selector, outputLooper, renderers)
        // Sets the flag on the renderer taken from the built list, if it is a K0.e_2
        (renderers.lastOrNull() as? K0.e_2 ?: return).U = true
    }
}
