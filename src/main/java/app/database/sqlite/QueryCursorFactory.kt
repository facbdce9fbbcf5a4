/*
 * Builds cursors for SQLite queries, first handing each query, wrapped, to the listener.
 */
package app.database.sqlite

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import app.database.config.QueryListener

internal class QueryCursorFactory(
    private val listener: QueryListener
) : Function4<SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?, SQLiteCursor> {
    override fun invoke(
        db: SQLiteDatabase?, masterQuery: SQLiteCursorDriver?, editTable: String?, query: SQLiteQuery?
    ): SQLiteCursor {
        // A null query throws here; the listener runs before the cursor is created.
        listener.onQuery(SqliteProgramWrapper(query!!))
        return SQLiteCursor(masterQuery, editTable, query)
    }
}
