// Stand-in for Firebase transport's TransportContext: backend, extras and priority of events.
package transport

import delivery.Priority

class TransportContext(@JvmField val backendName: String?, @JvmField val extras: ByteArray?, @JvmField val priority: Priority?) {
    class Builder {
        private var name: String? = null
        var priority: Priority? = null
        var extras: ByteArray? = null

        fun setBackendName(backendName: String?) = apply { name = backendName }
        /**
         * A null name or priority passes here, where Firebase's builder throws
         * IllegalStateException.
         */
        fun build() = TransportContext(name, extras, priority)
    }

    companion object {
        @JvmStatic fun builder() = Builder()
    }
}
