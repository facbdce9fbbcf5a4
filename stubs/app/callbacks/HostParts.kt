// Stand-ins for the replay recorder host (takes a bitmap), a frame-callback holder and Firebase's SharedPreferencesQueue state.
package app.callbacks

import android.content.SharedPreferences
import android.graphics.Bitmap
import java.util.ArrayDeque

class RecorderHost { fun handleBitmap(bitmap: Bitmap) {} }

class FrameCallbackHolder { fun dispatch() {} }

class PreferenceWriter(@JvmField val preferences: SharedPreferences, @JvmField val key: String, @JvmField val separator: String) {
    @JvmField val queue = ArrayDeque<String>()
}
