package app.transformer

import app.callbacks.ExtractorAdapter

/** Hands an available output frame to the listener of the adapter's host. */
class FrameAvailableTask(
    private val target: Any?,
    private val presentationTimeUs: Long,
    private val isRedrawnFrame: Boolean,
    kind: Int
) : Runnable {
    override fun run() {
        ((target as ExtractorAdapter).delegate as FrameListenerHost).listener.onOutputFrameAvailable(
            presentationTimeUs,
            isRedrawnFrame
        )
    }
}

/** Hands a changed output frame rate to the listener of the adapter's host. */
class FrameRateTask(private val target: Any?, private val frameRate: Float, kind: Int) : Runnable {
    override fun run() {
        ((target as ExtractorAdapter).delegate as FrameListenerHost).listener.onOutputFrameRateChanged(frameRate)
    }
}
