/*
 * Holds the settings used to open a database: context, name, callback and flags.
 */
package app.database.config

import android.content.Context
import callbacks.DatabaseCallback

internal class DatabaseConfiguration(
    val context: Context?, val name: String?, val callback: DatabaseCallback, val noBackup: Boolean, val allowDataLoss: Boolean
)
