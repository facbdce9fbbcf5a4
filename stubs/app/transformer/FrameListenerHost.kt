// Stand-in for media3's video sink that hosts a frame processor: the executor its listener runs on.
package app.transformer

import app.media.FrameProcessorListener
import java.util.concurrent.Executor

class FrameListenerHost(@JvmField val executor: Executor, @JvmField val listener: FrameProcessorListener) {
    @JvmField var sawZeroTimestamp = false
}
