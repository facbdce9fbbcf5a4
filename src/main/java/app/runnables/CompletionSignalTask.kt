/*
 * Does one of two signalling actions chosen by kind; any other kind does nothing, and a target of
 * the wrong type throws ClassCastException.
 */
package app.runnables

import app.callbacks.ExtractorAdapter
import app.transformer.FrameListenerHost

/**
 * Runnable chosen by kind: 12 tells the listener of the adapter's host that processing ended; 17 opens the audio
 * track release signal.
 */
class CompletionSignalTask(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            12 -> ((target as ExtractorAdapter).delegate as FrameListenerHost).listener.onEnded()
            17 -> (target as util.ReleaseSignal).open()
        }
    }
}
