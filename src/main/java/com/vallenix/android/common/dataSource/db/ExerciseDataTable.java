/*
 * Defines a database table that stores exercise data records as JSON text, keyed by the pair of
 * exercise id and data id. The column definitions and primary key are handed to the base table.
 * values turns a record into an SQL value tuple for inserts. fromCursor reads the JSON column back
 * and passes it to the subclass's decodeJson.
 */
package com.vallenix.android.common.dataSource.db;

import android.database.Cursor;

import com.vallenix.android.common.data.IExerciseData;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.common.util.L;

public abstract class ExerciseDataTable<T extends IExerciseData> extends FbDbTable<T> {

    private static final String COL_EXERCISE_ID = "exerciseId";
    private static final String COL_DATA_ID = "dataId";
    private static final String COL_JSON = "json";

    private static final String[] PRIMARY_KEY = new String[] { COL_EXERCISE_ID, COL_DATA_ID };
    private static final String[][] COLUMNS = new String[][] {
            { COL_EXERCISE_ID, "INTEGER", "NOT NULL" },
            { COL_DATA_ID, "INTEGER", "NOT NULL" },
            { COL_JSON, "TEXT", "NOT NULL" }
    };
    /**
     * Filled from the first entry of each definition, giving {"exerciseId", "dataId", "json"} in
     * the same order as COLUMNS.
     */
    private static final String[] COLUMN_NAMES = new String[COLUMNS.length];
    static {
        for (int i = 0; i < COLUMNS.length; ++i) {
            String[] def = COLUMNS[i];
            COLUMN_NAMES[i] = def[0];
        }
    }

    public ExerciseDataTable(int version) {
        super(version);
    }

    @Override
    protected String[][] columnDefArray() {
        return COLUMNS;
    }

    @Override
    protected String[] primaryKeys() {
        return PRIMARY_KEY;
    }

    @Override
    protected String[] columnNames() {
        return COLUMN_NAMES;
    }

    @Override
    protected String values(T data) {
        // single quotes are doubled so the json stays inside the SQL literal
        return String.format("%d, %d, '%s'",
                data.getExerciseId(),
                data.getId(),
                String.valueOf(data.writeJson()).replace("'", "''"));
    }

    @SuppressWarnings("unchecked")
    @Override
    public T fromCursor(Cursor cursor) {
        // Index 2 is the json column in COLUMNS order, so reordering COLUMNS would break this
        // read.
        String json = cursor.getString(2);

        IExerciseData data = null;
        try {
            data = decodeJson(json);
        } catch (JsonException e) {
            // A decode failure is only logged, so the caller receives null instead of an
            // exception.
            L.e(this, e);
        }
        return (T) data;
    }

    protected abstract T decodeJson(String json) throws JsonException;
}
