/*
 * Holds shared state for a group of dispatched parts, with a plain lock object that callers can
 * synchronize on while they update it.
 */
package app.dispatch

/** Counts pending parts down; DispatchRunnable 0 completes it at zero or records an error below zero. */
class CompletionCounter(@JvmField var pendingCount: Int) {
    @JvmField val lock = Any()
    @JvmField var stopped = false
    @JvmField var completed = false
    @JvmField var error: Throwable? = null

    fun complete() { completed = true }
}
