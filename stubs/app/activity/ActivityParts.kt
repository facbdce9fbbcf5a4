// Stand-ins for androidx.activity's deferred runnable and FullyDrawnReporter.
package app.activity

class DeferredRunnable(@JvmField var runnable: Runnable?)

class DrawnReporter {
    companion object { @JvmStatic fun runPending(reporter: DrawnReporter) {} }
}
