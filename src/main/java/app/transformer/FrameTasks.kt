/*
 * Four runnables that each carry one frame-processing event until run, then pass it to the
 * listener found through an ExtractorAdapter's delegate, a FrameListenerHost. The listener is
 * therefore called on whichever thread runs the task.
 */
package app.transformer

import app.callbacks.ExtractorAdapter
import app.media.FrameProcessingException

/** Hands an available output frame to the listener of the adapter's host. */
class FrameAvailableTask(
    private val target: Any?,
    private val presentationTimeUs: Long,
    private val isRedrawnFrame: Boolean,
    kind: Int
) : Runnable {
    /**
     * The target is cast only when run; a target that is not an ExtractorAdapter, or a delegate
     * that is not a FrameListenerHost, throws ClassCastException.
     */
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

/** Hands a changed output size to the listener of the adapter's host. */
class OutputSizeTask(private val target: Any?, private val width: Int, private val height: Int, kind: Int) : Runnable {
    override fun run() {
        ((target as ExtractorAdapter).delegate as FrameListenerHost).listener.onOutputSizeChanged(width, height)
    }
}

/** Hands a frame-processing error to the listener of the adapter's host. */
class FrameErrorTask(private val target: Any?, kind: Int, private val payload: Any?) : Runnable {
    /**
     * The payload must be a FrameProcessingException, or the cast throws.
     */
    override fun run() {
        ((target as ExtractorAdapter).delegate as FrameListenerHost).listener.onError(
            payload as FrameProcessingException
        )
    }
}
