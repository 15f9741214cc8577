/*
 * Stores one PaperCount per quiz and course pair as JSON and parses it back on read; rows for a
 * course are dropped when onGlobalUpdate fires.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.PaperCount;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;

public class PaperCountTable extends UniDbTable implements IGlobalSensitiveTable {
    public static final String TABLE_NAME = "paper_count";
    public static final int TABLE_VERSION = 13;
    public static final String TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS paper_count ("
            + "courseId INT NOT NULL,  "
            + "quizId INT NOT NULL, "
            + "json TEXT,  "
            + "PRIMARY KEY(quizId, courseId)" + ")";

    public PaperCountTable() {
        super(TABLE_NAME, TABLE_CREATE_STMT, TABLE_VERSION);
    }

    public void set(int quizId, int courseId, PaperCount paperCount) {
        // REPLACE overwrites the row with the same (quizId, courseId) key, so each pair holds at
        // most one count.
        String sql = "REPLACE INTO " + tableName()
                + " (quizId, courseId, json) "
                + "VALUES " + "(?, ?, ?)";
        update(sql, quizId, courseId, JsonMapper.writeValue(paperCount));
    }

    public PaperCount get(int quizId, int courseId) {
        // Arguments bind courseId before quizId to match the WHERE clause, the opposite of the
        // method's parameter order.
        String sql = "SELECT json FROM " + tableName() + " WHERE courseId=? AND quizId=?";
        return queryForObject(sql, new PaperCountRowMapper(), courseId, quizId);
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        deleteItemsWithCourseId(courseId);
    }

    public static class PaperCountRowMapper implements RowMapper<PaperCount> {
        @Override
        public PaperCount mapRow(Cursor cursor) throws Exception {
            String json = cursor.getString(cursor.getColumnIndex("json"));
            // A blank or null json cell maps to null rather than reaching the parser.
            return StringUtils.isBlank(json) ? null: JsonMapper.readValue(json, PaperCount.class);
        }
    }
}
