// Stand-in for AndroidX sqlite-framework's FrameworkSQLiteDatabase and the helper that reuses it.
package wrappers

import android.database.sqlite.SQLiteDatabase
import app.database.sqlite.DatabaseHelper
import java.io.Closeable

class WrappedDatabase(@JvmField val delegate: SQLiteDatabase) : Closeable {
    override fun close() = delegate.close()
}

object DatabaseWrappers {
    /** The helper's wrapper when it wraps [db], else a new wrapper kept on the helper. */
    @JvmStatic
    fun wrap(helper: DatabaseHelper, db: SQLiteDatabase): WrappedDatabase {
        val current = helper.db
        if (current != null && current.delegate === db) return current
        return WrappedDatabase(db).also { helper.db = it }
    }
}
