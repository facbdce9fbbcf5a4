// Stand-ins for AndroidX sqlite's SupportSQLiteStatement and the query-binding callback.
package app.database.config

import app.database.sqlite.SqliteProgramWrapper

interface DatabaseStatement {
    fun insertRow(): Long
    fun updateRow(): Int
}

fun interface QueryListener { fun onQuery(program: SqliteProgramWrapper) }
