// Stand-ins for WebRTC's EglRenderer, VideoFileRenderer and VideoFrame; the renderer steps record what they get.
package org.webrtc

import java.util.concurrent.CountDownLatch

class EglRenderer {
    @JvmField val frameListeners = ArrayList<FrameListener>()
    fun interface FrameListener { fun onFrame(frame: Any?) }
    companion object { @JvmStatic fun e(renderer: EglRenderer, latch: CountDownLatch, listener: FrameListener) { renderer.frameListeners.remove(listener); latch.countDown() } }
}

class VideoFrame(@JvmField val buffer: I420Buffer) { class I420Buffer }

class VideoFileRenderer {
    @JvmField val written = ArrayList<VideoFrame.I420Buffer>()
    companion object { @JvmStatic fun d(renderer: VideoFileRenderer, buffer: VideoFrame.I420Buffer, frame: VideoFrame) { renderer.written.add(buffer) } }
}
