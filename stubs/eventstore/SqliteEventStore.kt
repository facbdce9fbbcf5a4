// Stand-in for Firebase transport's SQLiteEventStore: stored events with their extras and metadata and the
// per-source drop counts, in tables of a real SQLite database.
package eventstore

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import transport.TransportContext

class SqliteEventStore(private val db: SQLiteDatabase, @JvmField val config: EventStoreConfig) {
    class EventStoreConfig(@JvmField val loadBatchSize: Int)

    init {
        db.setForeignKeyConstraintsEnabled(true)
        /**
         * Context columns sit on each event row; the real store keeps them in a transport_contexts
         * table.
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT, payload TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS event_metadata (event_id INTEGER NOT NULL REFERENCES events ON DELETE CASCADE, name TEXT, value TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS log_event_dropped (log_source TEXT, reason INTEGER, events_dropped_count INTEGER, PRIMARY KEY (log_source, reason))")
    }

    fun getDatabase(): SQLiteDatabase = db

    /** Runs the section in one transaction. */
    fun runGuarded(section: synchronization.CriticalSection): Any? {
        db.beginTransaction()
        try { return section.execute().also { db.setTransactionSuccessful() } } finally { db.endTransaction() }
    }

    /**
     * No transaction and no storage-limit check; the real persist, on a full store, counts a
     * cache-full drop and stores nothing.
     */
    fun persist(context: TransportContext, event: EventInternal): Long = db.insert("events", null, android.content.ContentValues().apply {
        put("backend_name", context.backendName); put("priority", context.priority!!.ordinal); put("extras", extras(context)); put("payload", event.payload)
    }).also { id -> event.metadata.forEach { (k, v) -> db.execSQL("INSERT INTO event_metadata VALUES (?, ?, ?)", arrayOf<Any?>(id, k, v)) } }

    fun loadEvents(db: SQLiteDatabase, context: TransportContext, limit: Int): MutableList<PersistedEvent> {
        val events = ArrayList<PersistedEvent>()
        val extras = extras(context)
        db.query("events", arrayOf("_id", "payload"), "backend_name = ? AND priority = ? AND extras " + if (extras == null) "IS NULL" else "= ?",
            arrayOf(context.backendName, context.priority!!.ordinal.toString()) + listOfNotNull(extras), null, null, "_id", limit.toString()).use {
            while (it.moveToNext()) events.add(PersistedEvent(it.getLong(0), context, EventInternal(it.getString(1), emptyMap())))
        }
        return events
    }

    private fun extras(context: TransportContext) = context.extras?.let { Base64.encodeToString(it, Base64.DEFAULT) }

    fun recordLogEventDropped(count: Long, reason: metrics.DropReason, logSource: String?) {
        db.execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?, ?, 0)", arrayOf<Any?>(logSource, reason.number))
        db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source IS ? AND reason = ?",
            arrayOf<Any?>(count, logSource, reason.number))
    }

    companion object {
        /** "(id,id,...)" over the ids of the given persisted events. */
        @JvmStatic
        fun toIdList(events: Iterable<*>): String = events.joinToString(",", "(", ")") { (it as PersistedEvent).id.toString() }
    }
}
