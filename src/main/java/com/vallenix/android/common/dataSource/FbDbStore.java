package com.vallenix.android.common.dataSource;

/**
 * The data source's store of database tables.
 */
public abstract class FbDbStore {
}
