package app.runnables

import app.callbacks.ExtractorAdapter
import app.media.FrameProcessingException
import app.transformer.FrameListenerHost

/** Kind 19 hands a frame-processing error to the listener of the adapter's host. */
class IndexedTask(@JvmField val target: Any?, @JvmField val kind: Int, @JvmField val payload: Any?) : Runnable {
    override fun run() {
        if (kind == 19) ((target as ExtractorAdapter).delegate as FrameListenerHost).listener.onError(payload as FrameProcessingException)
    }
}
