package org.webrtc

import app.callbacks.ExtractorAdapter
import app.transformer.FrameListenerHost

/** Kind 3 hands a changed output size to the listener of the adapter's host. */
class p_2(private val target: Any?, private val first: Int, private val second: Int, kind: Int) : Runnable {
    override fun run() {
        ((target as ExtractorAdapter).delegate as FrameListenerHost).listener.onOutputSizeChanged(first, second)
    }
}
