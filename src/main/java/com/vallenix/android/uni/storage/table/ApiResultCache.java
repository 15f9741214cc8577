package com.vallenix.android.uni.storage.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table of cached API results; the database upgrades create and clear it.
 */
@DatabaseTable(tableName = "api_result_cache")
public class ApiResultCache {

    @DatabaseField(generatedId = true)
    private int id;
}
