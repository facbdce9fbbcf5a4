// Stand-in for Firebase transport's Uploader: the event store and the client health store it writes.
package scheduling

open class Uploader(@JvmField val eventStore: Any, @JvmField val healthStore: Any)
