package com.vallenix.android.kyzz.storage;

/**
 * Values kept for each user by key, as text.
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
}
