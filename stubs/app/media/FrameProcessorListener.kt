// Stand-ins for media3's PlaybackParameters, VideoFrameProcessor.Listener and VideoFrameProcessingException.
package app.media

/**
 * No positive-value check, which media3's PlaybackParameters constructor asserts.
 */
class PlaybackSpeed(@JvmField val speed: Float, @JvmField val pitch: Float) {
    companion object {
        @JvmField val DEFAULT = PlaybackSpeed(1f, 1f)
    }
}

class FrameProcessingException(message: String?) : Exception(message)

interface FrameProcessorListener {
    fun onOutputSizeChanged(width: Int, height: Int)
    fun onOutputFrameRateChanged(frameRate: Float)
    fun onOutputFrameAvailable(presentationTimeUs: Long, isRedrawnFrame: Boolean)
    fun onError(exception: FrameProcessingException)
    fun onEnded()
}
