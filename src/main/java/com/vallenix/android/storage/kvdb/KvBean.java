/*
 * A key–value row stored by ORMLite: key is the id column, value a plain string; the empty
 * constructor lets ORMLite build rows.
 */
package com.vallenix.android.storage.kvdb;

import com.j256.ormlite.field.DatabaseField;

/**
 * 键值表的一行，主键就是 key
 */
public class KvBean {

    @DatabaseField(id = true)
    protected String key;

    @DatabaseField
    protected String value;

    public KvBean() {
    }

    public KvBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
