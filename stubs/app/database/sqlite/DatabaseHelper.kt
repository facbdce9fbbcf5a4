// Stand-in for AndroidX sqlite-framework's database holder: the wrapped database in use.
package app.database.sqlite

import wrappers.WrappedDatabase

open class DatabaseHelper {
    @JvmField var db: WrappedDatabase? = null
}
