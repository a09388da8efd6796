/*
 * Adapts an Android SQLiteStatement to SupportStatement by passing it to the SqliteProgram base
 * and running inserts and updates directly on it.
 */
package sqlite.wrap;

import android.database.sqlite.SQLiteStatement;

import sqliteapi.SupportStatement;

public final class SqliteStatement extends SqliteProgram implements SupportStatement {

  public final SQLiteStatement statement;

  public SqliteStatement(SQLiteStatement delegate) {
    super(delegate);
    this.statement = delegate;
  }

  public final long insert() {
    // Returns the row ID from executeInsert, or -1 when the insert fails.
    return statement.executeInsert();
  }

  public final int update() {
    // Returns the number of rows the statement changed.
    return statement.executeUpdateDelete();
  }
}
