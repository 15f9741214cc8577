package com.vallenix.android.common.dataSource.db;

import android.database.Cursor;

/**
 * A database table of rows of T: its column definitions, primary key, the SQL values of a row,
 * and the reading of a row back from a cursor. The version is the table's schema version.
 */
public abstract class FbDbTable<T> {

    protected final int version;

    public FbDbTable(int version) {
        this.version = version;
    }

    /** Each entry: column name, type, constraints. */
    protected abstract String[][] columnDefArray();

    protected abstract String[] primaryKeys();

    protected abstract String[] columnNames();

    /** The row's values as SQL literals, in columnNames order. */
    protected abstract String values(T data);

    public abstract T fromCursor(Cursor cursor);
}
