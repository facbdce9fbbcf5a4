// Stand-in for AndroidX sqlite's SupportSQLiteOpenHelper.Callback: deletes a database's files.
package callbacks

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.io.File

abstract class DatabaseCallback {
    companion object {
        /** Deletes the file (with its journal and WAL files) unless it is in-memory; failures are only logged. */
        @JvmStatic
        fun deleteDatabase(fileName: String) {
            if (fileName.equals(":memory:", ignoreCase = true) || fileName.isBlank()) return
            try {
                SQLiteDatabase.deleteDatabase(File(fileName))
            } catch (e: Exception) {
                Log.w("SupportSQLite", "delete failed: $fileName", e)
            }
        }
    }
}
