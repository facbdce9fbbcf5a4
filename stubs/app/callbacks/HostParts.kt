// Stand-ins for the replay recorder host (takes a bitmap), a frame-callback holder and Firebase's SharedPreferencesQueue state.
package app.callbacks

import android.content.SharedPreferences
import android.graphics.Bitmap
import java.util.ArrayDeque

class RecorderHost { @JvmField var lastBitmap: Bitmap? = null; fun handleBitmap(bitmap: Bitmap) { lastBitmap = bitmap } }

class FrameCallbackHolder { @JvmField var dispatched = 0; fun dispatch() { dispatched++ } }

class PreferenceWriter(@JvmField val preferences: SharedPreferences, @JvmField val key: String, @JvmField val separator: String) {
    @JvmField val queue = ArrayDeque<String>()
}
