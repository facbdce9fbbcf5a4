package app.transformer

import app.callbacks.ExtractorAdapter

/** Hands an available output frame to the listener of the adapter's host. */
class FrameAvailableTask(@JvmField val target: Any?, @JvmField val presentationTimeUs: Long, @JvmField val isRedrawnFrame: Boolean, @JvmField val kind: Int) : Runnable {
    override fun run() {
        ((target as ExtractorAdapter).delegate as FrameListenerHost).listener.onOutputFrameAvailable(presentationTimeUs, isRedrawnFrame)
    }
}

/** Hands a changed output frame rate to the listener of the adapter's host. */
class FrameRateTask(@JvmField val target: Any?, @JvmField val frameRate: Float, @JvmField val kind: Int) : Runnable {
    override fun run() {
        ((target as ExtractorAdapter).delegate as FrameListenerHost).listener.onOutputFrameRateChanged(frameRate)
    }
}
