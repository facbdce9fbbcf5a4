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
        db.execSQL("ATTACH DATABASE ? AS extra", arrayOf(attached.path))
        val helper = DatabaseHelper()
        val handler = CorruptionHandler(object : DatabaseCallback() {}, helper)
        handler.onCorruption(db)
        assertFalse(db.isOpen || main.exists() || attached.exists())
        assertSame(db, helper.db!!.delegate)

        // A database already closed loses only its own file.
        val closed = SQLiteDatabase.openOrCreateDatabase(main, null).apply { close() }
        handler.onCorruption(closed)
        assertFalse(main.exists())
    }

    @Test
    fun statementsAndQueriesRun() {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE t (id INTEGER PRIMARY KEY, name TEXT)")
        assertEquals(1L, SqliteStatementWrapper(db.compileStatement("INSERT INTO t (name) VALUES ('a')")).insertRow())
        assertEquals(1, SqliteStatementWrapper(db.compileStatement("UPDATE t SET name = 'b'")).updateRow())

        val factory = QueryCursorFactory { program -> program.bindString(1, "b") }
        val cursor = db.rawQueryWithFactory({ d, driver, table, query -> factory.invoke(d, driver, table, query) }, "SELECT id FROM t WHERE name = ?", null, "t")
        assertEquals(listOf(1L), cursor.use { generateSequence { if (it.moveToNext()) it.getLong(0) else null }.toList() })
    }
}
