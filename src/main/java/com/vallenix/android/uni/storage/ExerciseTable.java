/*
 * Caches exercises as JSON, one row per course, user and exercise id. Rows are written with
 * REPLACE and read back one at a time through ExerciseReader.
 */
package com.vallenix.android.uni.storage;

import android.database.Cursor;

import com.vallenix.android.kyzz.data.Exercise;

import unnamed.CursorReader;
import unnamed.JsonUtils;
import unnamed.StringUtils;
import unnamed.UserSensitiveTable;

public class ExerciseTable extends UniDbTable implements UserSensitiveTable {

    public static final String EXERCISE_TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS exercise (courseId INT NOT NULL,userId INT NOT NULL,id INT NOT NULL,content TEXT,PRIMARY KEY(courseId, userId, id))";

    /**
     * Schema version handed to the base table together with the create statement.
     */
    public static final int EXERCISE_TABLE_VERSION = 6;

    public static final String EXERCISE_TABLE_NAME = "exercise";

    public ExerciseTable() {
        super(EXERCISE_TABLE_NAME, EXERCISE_TABLE_CREATE_STMT,
                EXERCISE_TABLE_VERSION);
    }

    public Exercise getExercise(int courseId, int userId, int exerciseId){
        String query = "SELECT content FROM exercise WHERE courseId=? AND userId=? AND id=?";
        // All three ids must match for the row to be read.
        Exercise result = queryForObject(query, new ExerciseReader(), courseId, userId, exerciseId);
        return result;
    }

    public void setExercise(int courseId, int userId, int exerciseId, Exercise exercise){
        String insert = "REPLACE INTO exercise (courseId, userId, id, content) VALUES (?,?,?,?)";
        // A later write with the same three ids replaces the stored exercise.
        update(insert, courseId, userId, exerciseId , JsonUtils.toJson((Object)exercise));
    }

    public static final class ExerciseReader implements CursorReader {
        @Override
        public final Object readFromCursor(Cursor cursor) throws Exception {
            Exercise result = null;
            // Reads column 0, the content column selected by getExercise. Empty text gives null.
            String json = cursor.getString(0);
            if (!StringUtils.isEmpty(json)) {
                result = JsonUtils.fromJson(json, Exercise.class);
            }
            return result;
        }
    }
}
