// Stand-ins for media3's MediaSourceEventListener and its EventDispatcher (window index, period id).
package source

import loading.MediaLoadData
import mediasource.MediaPeriodKey

open class EventDispatcher(@JvmField val windowIndex: Int, @JvmField val mediaPeriodId: MediaPeriodKey?)

interface MediaSourceEventListener {
    fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaPeriodKey?, mediaLoadData: MediaLoadData?)
}
