/*
 * Keeps running counts of decoder initialisations, downstream format changes and first rendered
 * frames, plus the latest bitrate estimate; VideoPlayer.tick adds counters() to each diagnostics
 * event.
 */
package app.player

import analytics.AnalyticsListener
import analytics.EventTime
import loading.MediaLoadData

/** Counts the engine's analytics events for the diagnostics ticker. */
class DiagnosticsListener : AnalyticsListener {
    private var decodersInitialized = 0
    private var formatChanges = 0
    private var firstFrames = 0
    private var bitrateEstimate = 0L

    override fun onDecoderInitialized(eventTime: EventTime?, decoderName: String?) { decodersInitialized++ }

    override fun onDownstreamFormatChanged(eventTime: EventTime?, mediaLoadData: MediaLoadData?) { formatChanges++ }

    override fun onRenderedFirstFrame(eventTime: EventTime?, output: Any?) { firstFrames++ }

    override fun onBandwidthEstimate(
        eventTime: EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long,
    ) {
        // Only the latest estimate is kept, and the other load figures of the event are not
        // stored.
        this.bitrateEstimate = bitrateEstimate
    }

    /**
     * The counts are never reset, so each map holds totals since this listener was created, as
     * read at the time of the call.
     */
    fun counters(): Map<String, Any> = mapOf(
        "decodersInitialized" to decodersInitialized, "formatChanges" to formatChanges,
        "firstFrames" to firstFrames, "bitrateEstimate" to bitrateEstimate,
    )
}
