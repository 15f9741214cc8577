package com.vallenix.android.common.dataSource;

/**
 * The data source's store of values kept in memory for the life of the process.
 */
public abstract class FbMemStore {
}
