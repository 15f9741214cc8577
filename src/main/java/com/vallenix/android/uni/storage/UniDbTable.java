package com.vallenix.android.uni.storage;

import com.vallenix.android.common.storage.RowMapper;

import java.util.List;

import unnamed.CursorReader;

/**
 * Base of the uni tables: the app's table on the "yuantiku" database, whose rows are also read
 * through a CursorReader (the result typed as the caller expects it).
 */
public abstract class UniDbTable extends com.vallenix.android.kyzz.storage.UniDbTable {

    public UniDbTable(String tableName, String createStmt, int version) {
        super(tableName, createStmt, version);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> query(String sql, CursorReader reader, Object... args) {
        return query(sql, (RowMapper<T>) cursor -> (T) reader.readFromCursor(cursor), args);
    }

    @SuppressWarnings("unchecked")
    public <T> T queryForObject(String sql, CursorReader reader, Object... args) {
        return queryForObject(sql, (RowMapper<T>) cursor -> (T) reader.readFromCursor(cursor), args);
    }
}
