/*
 * Stores key-value pairs in the ORMLite table "kvdb", using each row's key as its unique key.
 */
package com.vallenix.android.module.shenlun.storage.db.table;

import com.j256.ormlite.table.DatabaseTable;

import unnamed.DbBean;

@DatabaseTable(tableName = "kvdb")
public class KvDbBean extends DbBean {

    public KvDbBean() {
    }

    public KvDbBean(String key, String value) {
        super(key, value);
    }

    /**
     * Because the key itself is returned, two entries with equal keys produce the same unique key.
     */
    @Override
    public String genUniqKey() {
        return key;
    }
}
