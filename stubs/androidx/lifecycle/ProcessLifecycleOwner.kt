// Stand-in for lifecycle-process's ProcessLifecycleOwner: the app's activity counters and its lifecycle.
package androidx.lifecycle

class ProcessLifecycleOwner : LifecycleOwner {
    @JvmField var resumedCounter = 0
    @JvmField var startedCounter = 0
    @JvmField var pauseSent = true
    @JvmField var stopSent = true
    @JvmField val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry
}
