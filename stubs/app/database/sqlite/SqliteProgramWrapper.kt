// Stand-in for AndroidX sqlite-framework's FrameworkSQLiteProgram: binds arguments of a compiled statement.
package app.database.sqlite

import android.database.sqlite.SQLiteProgram
import java.io.Closeable

open class SqliteProgramWrapper(private val program: SQLiteProgram) : Closeable {
    fun bindLong(index: Int, value: Long) = program.bindLong(index, value)
    fun bindString(index: Int, value: String) = program.bindString(index, value)
    override fun close() = program.close()
}
