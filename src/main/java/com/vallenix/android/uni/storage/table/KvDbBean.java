package com.vallenix.android.uni.storage.table;

import com.j256.ormlite.table.DatabaseTable;

import com.vallenix.android.storage.kvdb.KvBean;

/**
 * The kvdb table of each database (app, mkds, gufen).
 */
@DatabaseTable(tableName = "kvdb")
public class KvDbBean extends KvBean {

    public KvDbBean() {
    }

    public KvDbBean(String key, String value) {
        super(key, value);
    }
}
