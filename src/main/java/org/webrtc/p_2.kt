package org.webrtc

import app.callbacks.ExtractorAdapter
import app.transformer.FrameListenerHost

/** Kind 3 hands a changed output size to the listener of the adapter's host. */
class p_2(@JvmField val target: Any?, @JvmField val first: Int, @JvmField val second: Int, @JvmField val kind: Int) : Runnable {
    override fun run() {
        if (kind == 3) ((target as ExtractorAdapter).delegate as FrameListenerHost).listener.onOutputSizeChanged(first, second)
    }
}
