// Stand-in for Firebase transport's scheduling critical section: kind 6 persists the event under its route.
package mediasource

import eventstore.EventInternal
import eventstore.SqliteEventStore
import scheduling.TransportScheduler
import synchronization.CriticalSection
import transport.TransportContext

class IndexedTask(private val scheduler: TransportScheduler, private val route: TransportContext, private val event: EventInternal, private val kind: Int) : CriticalSection {
    override fun execute(): Any? = (scheduler.eventStore as SqliteEventStore).persist(route, event)
}
