// Stand-in for Firebase transport's DefaultScheduler: the backend registry, the event store and its log.
package scheduling

import java.util.logging.Logger

class TransportScheduler(@JvmField val eventStore: Any) {
    @JvmField val backendRegistry = HashMap<String?, Any>()

    companion object { @JvmField val LOG: Logger = Logger.getLogger("TransportScheduler") }
}
