// Stand-in for AndroidX sqlite-framework's FrameworkSQLiteProgram: binds arguments of a compiled statement.
package app.database.sqlite

import android.database.sqlite.SQLiteProgram

open class SqliteProgramWrapper(private val program: SQLiteProgram) {
    fun bindString(index: Int, value: String) = program.bindString(index, value)
}
