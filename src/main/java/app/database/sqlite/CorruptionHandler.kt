/*
 * Handles a SQLite corruption report by deleting database files. A closed database, or one whose
 * attachment list can't be read, loses only its own file; otherwise it is closed and every
 * attached database's file is deleted.
 */
package app.database.sqlite

import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log
import android.util.Pair
import callbacks.DatabaseCallback
import java.io.IOException
import wrappers.DatabaseWrappers

internal class CorruptionHandler(private val callback: DatabaseCallback, private val helper: DatabaseHelper) : DatabaseErrorHandler {
    override fun onCorruption(db: SQLiteDatabase) {
        // The wrapper is what gets closed; its delegate is the raw database, used for the path and
        // the attachment list.
        val rd = DatabaseWrappers.wrap(helper, db)
        Log.e("SupportSQLite", "Corruption reported by sqlite on database: ${rd.delegate.path}")
        val delegate = rd.delegate
        // A closed database cannot list its attachments, so only its own file is removed.
        if (!delegate.isOpen) {
            delegate.path?.also { DatabaseCallback.deleteDatabase(it) }
            return
        }
        var attachedDbs: List<Pair<String, String>>? = null
        try {
            attachedDbs = try {
                delegate.attachedDbs
            } catch (e: SQLiteException) {
                null
            }
            rd.close()

        } catch (e: IOException) {
        } finally {
            // Remove every attached database file, or the main file when the list is unavailable.
            if (attachedDbs != null) {
                attachedDbs.forEach {
                    // The second element of each pair is the attached database's file path.
                    DatabaseCallback.deleteDatabase(it.second)
                }
            } else {
                delegate.path?.also { DatabaseCallback.deleteDatabase(it) }
            }
        }
    }
}
