package com.vallenix.android.common.storage;

import android.database.Cursor;

/**
 * Turns the row a cursor stands on into one value.
 */
public interface RowMapper<T> {

    T mapRow(Cursor cursor) throws Exception;
}
