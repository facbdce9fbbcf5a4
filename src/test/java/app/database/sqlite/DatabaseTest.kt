/*
 * Opens a database with a second one attached and hands it to CorruptionHandler, which must close
 * it, delete both files and pass that same connection on to the helper.
 */
package app.database.sqlite

import android.database.sqlite.SQLiteDatabase
import callbacks.DatabaseCallback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val dir = RuntimeEnvironment.getApplication().filesDir

    @Test
    fun corruptionClosesAndDeletesFiles() {
        val main = File(dir, "main.db")
        val attached = File(dir, "attached.db")
        val db = SQLiteDatabase.openOrCreateDatabase(main, null)
        // Attaching gives the handler a second file to remove besides the main one.
        db.execSQL("ATTACH DATABASE ? AS extra", arrayOf(attached.path))
        val helper = DatabaseHelper()
        val handler = CorruptionHandler(object : DatabaseCallback() {}, helper)
        handler.onCorruption(db)
        assertFalse(db.isOpen || main.exists() || attached.exists())
        // The helper is expected to wrap the very connection that was reported as corrupt.
        assertSame(db, helper.db!!.delegate)

        // A database already closed loses only its own file.
        val closed = SQLiteDatabase.openOrCreateDatabase(main, null).apply { close() }
        handler.onCorruption(closed)
        assertFalse(main.exists())
    }
}
