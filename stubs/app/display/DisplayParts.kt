// Stand-ins for a display listener's controller and updater, and a vsync poster that re-registers for each frame.
package app.display

import android.view.Choreographer

class DisplayController(@JvmField val listener: Listener) { fun interface Listener { fun onChanged() } }

class DisplayUpdater { @JvmField var pendingCount = 0 }

class VsyncPoster(@JvmField val choreographer: Choreographer) : Choreographer.VsyncCallback {
    override fun onVsync(data: Choreographer.FrameData) {}
}
