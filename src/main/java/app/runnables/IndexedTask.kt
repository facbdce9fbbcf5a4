package app.runnables

import app.callbacks.ExtractorAdapter
import app.media.FrameProcessingException
import app.transformer.FrameListenerHost

/** Kind 19 hands a frame-processing error to the listener of the adapter's host. */
class IndexedTask(private val target: Any?, kind: Int, private val payload: Any?) : Runnable {
    override fun run() {
        ((target as ExtractorAdapter).delegate as FrameListenerHost).listener.onError(
            payload as FrameProcessingException
        )
    }
}
