/*
 * Keeps one JSON-encoded label list per course in a two-column table. It writes with REPLACE INTO,
 * so each save overwrites the course's previous list. A global update passes the course to the
 * base-class deleteItemsWithCourseId.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Label;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IPaperSensitiveTable;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@SuppressWarnings("CheckStyle")
public class LabelListTable extends UniDbTable implements IGlobalSensitiveTable, IPaperSensitiveTable {
    private static final String LABEL_LIST_TABLE_NAME = "label_list";
    private static final int LABEL_LIST_TABLE_VERSION = 7;
    private static final String LABEL_LIST_TABLE_CREATE_STMT =
            "CREATE TABLE IF NOT EXISTS " + LABEL_LIST_TABLE_NAME + " (" +
            "courseId INT NOT NULL, " +
            "json TEXT, " +
            "PRIMARY KEY(courseId)" +
            ")";

    public LabelListTable() {
        super(LABEL_LIST_TABLE_NAME, LABEL_LIST_TABLE_CREATE_STMT, LABEL_LIST_TABLE_VERSION);
    }

    /**
     * listToJson serialises the whole list, and courseId alone is the primary key, so the table
     * holds at most one list per course.
     */
    public void setLabelList(int courseId, List<Label> labels) {
        String sql = "REPLACE INTO " + LABEL_LIST_TABLE_NAME + " (courseId, json) VALUES (?, ?)";
        update(sql, courseId, JsonMapper.listToJson(labels));
    }

    public List<Label> getLabelList(int courseId) {
        String sql = "SELECT json FROM " + LABEL_LIST_TABLE_NAME + " WHERE courseId=?";
        return queryForObject(sql, new LabelListRowMapper(), courseId);
    }

    @Override
    public void onGlobalUpdate(int viewSetId) {
        deleteItemsWithCourseId(viewSetId);
    }

    public static class LabelListRowMapper implements RowMapper<List<Label>> {
        @Override
        public List<Label> mapRow(Cursor rs) throws Exception {
            String json = rs.getString(0);
            // A blank stored string maps to null rather than to an empty list.
            return StringUtils.isBlank(json) ? null : JsonMapper.jsonToList(json, new TypeToken<List<Label>>() {
            });
        }
    }
}
