// Stand-ins for media3's Log, device description and ConditionVariable (the audio-track release signal).
package util

import android.os.Build
import android.util.Log

object LogUtil {
    @JvmStatic fun warn(tag: String, message: String, throwable: Throwable?) { Log.w(tag, message, throwable) }
}

object DeviceInfo {
    @JvmField val description = "${Build.DEVICE}, ${Build.MODEL}, ${Build.MANUFACTURER}, ${Build.VERSION.SDK_INT}"
}

class ReleaseSignal {
    @Volatile @JvmField var isOpen = false
    /**
     * Nothing waits here; media3's open also wakes blocked threads.
     */
    fun open() { isOpen = true }
}
