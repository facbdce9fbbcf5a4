// Stand-ins for the named-item callback, item, tracker and source of MultiTaskRunnable 2 (library unknown).
package segments

class NameCallback(@JvmField val owner: Owner) { class Owner(@JvmField var value: Any?) }

class NamedItem(@JvmField val tracker: Tracker) {
    @JvmField var name: String? = null
    class Tracker(@JvmField val registry: Registry) {
        @JvmField var dirty = false
        @JvmField var refreshCount = 0
        fun refresh() { refreshCount++ }
    }
    class Registry(@JvmField val store: Store)
    class Store { @JvmField val entries = HashMap<Any?, Any?>() }
}

class ItemSource(private val entry: Any?, private val id: Any?) {
    fun entry() = entry
    fun id() = id
}
