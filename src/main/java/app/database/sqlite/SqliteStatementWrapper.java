/*
 * Adapts an Android SQLiteStatement to the DatabaseStatement interface. The same statement goes to
 * the SqliteProgramWrapper superclass, and a typed reference is kept here so insert and update
 * calls run directly on it.
 */
package app.database.sqlite;

import android.database.sqlite.SQLiteStatement;

import app.database.config.DatabaseStatement;

/** [DatabaseStatement] implementation that wraps an [SQLiteStatement]. */
public final class SqliteStatementWrapper extends SqliteProgramWrapper implements DatabaseStatement {
    public final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override // app.database.config.DatabaseStatement
    public final long insertRow() {
        // executeInsert returns the row ID of the inserted row, or -1 when the insert fails.
        return this.statement.executeInsert();
    }

    @Override // app.database.config.DatabaseStatement
    public final int updateRow() {
        // executeUpdateDelete returns the number of rows the statement changed.
        return this.statement.executeUpdateDelete();
    }
}
