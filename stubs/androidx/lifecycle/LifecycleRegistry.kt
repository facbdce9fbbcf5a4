// Stand-in for lifecycle-runtime's LifecycleRegistry: keeps the state and tells each observer of every event.
package androidx.lifecycle

class LifecycleRegistry(private val owner: LifecycleOwner) : Lifecycle() {
    private val observers = LinkedHashMap<LifecycleObserver, LifecycleEventObserver>()
    override var currentState = State.INITIALIZED

    /**
     * Adding replays no catch-up events here, unlike the real registry.
     */
    override fun addObserver(observer: LifecycleObserver) { observers[observer] = Lifecycling.lifecycleEventObserver(observer) }
    override fun removeObserver(observer: LifecycleObserver) { observers.remove(observer) }

    fun handleLifecycleEvent(event: Event) {
        currentState = event.targetState
        for (observer in observers.values.toList()) observer.onStateChanged(owner, event)
    }
}
