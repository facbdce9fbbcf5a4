// Stand-ins for Firebase transport's PersistedEvent, EventInternal (payload plus metadata),
// metadata rows and the store's transaction function.
package eventstore

import transport.TransportContext

class PersistedEvent(@JvmField val id: Long, @JvmField val transportContext: TransportContext, @JvmField val eventInternal: EventInternal)

class EventMetadata(@JvmField val key: String?, @JvmField val value: String?)

/**
 * Only payload and metadata; Firebase's EventInternal also holds transport name, event times and
 * code.
 */
class EventInternal(@JvmField val payload: String?, @JvmField val metadata: Map<String?, String?>) {
    fun toBuilder() = Builder(payload, LinkedHashMap(metadata))

    class Builder(private val payload: String?, private val metadata: MutableMap<String?, String?>) {
        fun addMetadata(key: String?, value: String?) = apply { metadata[key] = value }
        fun build() = EventInternal(payload, metadata)
    }
}

interface StoreFunction { fun apply(o: Any?): Any }
