package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;

/**
 * Values kept for each user by key, as text: what the app keeps of the user that has no table of
 * its own (exercises, their question types and reports, question metas).
 */
public class DataTable extends UniDbTable {
    public static final String DATA_TABLE_NAME = "user_data";
    public static final int DATA_TABLE_VERSION = 1;
    public static final String DATA_TABLE_CREATE_STMT =
        "CREATE TABLE IF NOT EXISTS " + DATA_TABLE_NAME + " (" +
        "userId INT NOT NULL, " +
        "dataKey VARCHAR(80) NOT NULL, " +
        "value TEXT, " +
        "PRIMARY KEY (userId, dataKey)" +
        ")";

    public DataTable() {
        super(DATA_TABLE_NAME, DATA_TABLE_CREATE_STMT, DATA_TABLE_VERSION);
    }

    /** The user's value under the key; null when none is kept. */
    public String get(int userId, String key) {
        String sql = "SELECT value FROM " + DATA_TABLE_NAME + " WHERE userId=? AND dataKey=?";
        return queryForObject(sql, new RowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor) {
                return cursor.getString(0);
            }
        }, userId, key);
    }

    /** Keeps the user's value under the key, replacing the one kept before. */
    public void set(int userId, String key, String value) {
        String sql = "REPLACE INTO " + DATA_TABLE_NAME + " (userId, dataKey, value) VALUES (?, ?, ?)";
        update(sql, userId, key, value);
    }

    public void delete(int userId, String key) {
        update("DELETE FROM " + DATA_TABLE_NAME + " WHERE userId=? AND dataKey=?", userId, key);
    }
}
