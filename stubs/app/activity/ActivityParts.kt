// Stand-ins for androidx.activity's deferred runnable and FullyDrawnReporter.
package app.activity

class DeferredRunnable(@JvmField var runnable: Runnable?)

class DrawnReporter {
    @JvmField var reportedFullyDrawn = false
    companion object { @JvmStatic fun runPending(reporter: DrawnReporter) { reporter.reportedFullyDrawn = true } }
}
