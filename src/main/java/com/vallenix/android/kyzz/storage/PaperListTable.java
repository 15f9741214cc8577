/*
 * Caches paper lists as JSON, one row per page for a course, user, label and sprint combination.
 * The public label and recommended variants fill in -1 defaults and pass through one private
 * writer and one private reader, so the recommended list is the row whose label and sprint are
 * both -1. Rows are deleted by course and user when the last answer changes, by user on quiz
 * updates, and by course on global updates.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Paper;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.ILastAnswerSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IPaperSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IQuizSensitiveTable;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PaperListTable extends UniDbTable implements
        ILastAnswerSensitiveTable,
        IQuizSensitiveTable,
        IGlobalSensitiveTable,
        IPaperSensitiveTable {
    private static final String TABLE_NAME = "paper_list";
    private static final int TABLE_VERSION = 14;
    private static final String TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS paper_list ("
            + "page INT NOT NULL, "
            + "courseId INT NOT NULL, "
            + "userId INT NOT NULL, "
            + "labelId INT NOT NULL, "
            + "sprintId INT NOT NULL, "
            + "json TEXT, PRIMARY KEY(page, courseId, labelId)"
            + ")";
    /**
     * Marks the recommended list in the labelId column; a real label id of -1 would share rows
     * with it.
     */
    private static final int DEFAULT_LABEL_ID = -1;
    /**
     * This is the only sprintId the public methods ever write, since no public setter takes a
     * sprint.
     */
    private static final int DEFAULT_SPRINT_ID = -1;

    public PaperListTable() {
        super(TABLE_NAME, TABLE_CREATE_STMT, TABLE_VERSION);
    }

    public void setLabelPaperList(int courseId, int userId, int labelId, int page, List<Paper> papers) {
        setPaperList(courseId, userId, labelId, DEFAULT_SPRINT_ID, page, papers);
    }

    public List<Paper> getLabelPaperList(int courseId, int userId, int labelId, int page) {
        return getPaperList(courseId, userId, labelId, DEFAULT_SPRINT_ID, page);
    }

    public void setRecPaperList(int courseId, int userId, int page, List<Paper> paperList) {
        setPaperList(courseId, userId, DEFAULT_LABEL_ID, DEFAULT_SPRINT_ID, page, paperList);
    }

    public List<Paper> getRecPaperList(int courseId, int userId, int page) {
        return getPaperList(courseId, userId, DEFAULT_LABEL_ID, DEFAULT_SPRINT_ID, page);
    }

    @SuppressWarnings("unchecked")
    private void setPaperList(int courseId, int userId, int labelId, int sprintId, int page, List<Paper> papers) {
        String sql = "REPLACE INTO " + TABLE_NAME
                + " (courseId, userId, labelId, sprintId, page, json)"
                + " VALUES (?, ?, ?, ?, ?, ?)";
        update(sql, courseId, userId, labelId, sprintId, page, JsonMapper.listToJson(papers));
    }

    private List<Paper> getPaperList(int courseId, int userId, int labelId, int sprintId, int page) {
        // Every column the writer fills is matched, so a row is returned only for the exact
        // course, user, label, sprint and page it was stored under.
        String sql = "SELECT json FROM " + TABLE_NAME +
                " WHERE " +
                "courseId=? AND " +
                "userId=? AND " +
                "labelId=? AND " +
                "sprintId = ? AND " +
                "page=?";
        return queryForObject(sql, new PaperListRowMapper(), courseId, userId, labelId, sprintId, page);

    }

    @Override
    public void onLastAnswerUpdate(int courseId, int userId) {
        deleteItems(courseId, userId);
    }

    @Override
    public void onQuizUpdate(int userId) {
        deleteItemsWithUserId(userId);
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        deleteItemsWithCourseId(courseId);
    }

    public static class PaperListRowMapper implements RowMapper<List<Paper>> {

        @Override
        public List<Paper> mapRow(Cursor cursor) throws Exception {
            // Reads the first column because the query selects json alone.
            String json = cursor.getString(0);
            // The anonymous TypeToken subclass carries the List<Paper> element type to Gson; a
            // blank cell yields null.
            return StringUtils.isBlank(json) ? null : JsonMapper.jsonToList(json, new TypeToken<List<Paper>>() {
            });
        }
    }
}
