// Stand-in for AndroidX sqlite-framework's FrameworkSQLiteProgram: wraps a compiled statement.
package app.database.sqlite

import android.database.sqlite.SQLiteProgram

/**
 * The program is not kept here, so nothing binds to it; FrameworkSQLiteProgram holds it and
 * forwards each bind call.
 */
open class SqliteProgramWrapper(program: SQLiteProgram)
