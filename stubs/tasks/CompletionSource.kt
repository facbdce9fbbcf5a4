// Stand-in for Play services' TaskCompletionSource: the result set once.
package tasks

class CompletionSource {
    @JvmField var complete = false
    @JvmField var result: Any? = null

    /**
     * Unlike Play services, no task completes and no listener runs here.
     */
    fun setResult(value: Any?) { check(d(value)) { "Task is already complete" } }
    fun d(value: Any?): Boolean { if (complete) return false; complete = true; result = value; return true }
}
