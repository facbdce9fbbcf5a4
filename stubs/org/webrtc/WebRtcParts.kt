// Stand-ins for WebRTC's EglRenderer, VideoFileRenderer and VideoFrame with the renderer steps.
package org.webrtc

import java.util.concurrent.CountDownLatch

class EglRenderer {
    interface FrameListener
    companion object { @JvmStatic fun e(renderer: EglRenderer, latch: CountDownLatch, listener: FrameListener) { latch.countDown() } }
}

class VideoFrame { class I420Buffer }

class VideoFileRenderer {
    companion object { @JvmStatic fun d(renderer: VideoFileRenderer, buffer: VideoFrame.I420Buffer, frame: VideoFrame) {} }
}
