/*
 * Caches one SimpleUserReport per course and user as JSON, replacing the previous one on each
 * save. Reads deserialize the stored row. Last-commit and quiz notifications delete cached rows
 * through inherited helpers, so the deleted reports are no longer returned.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.SimpleUserReport;
import com.vallenix.android.kyzz.storage.proto.ILastCommitSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IQuizSensitiveTable;

public class UserReportTable extends UniDbTable implements
        ILastCommitSensitiveTable, IQuizSensitiveTable {
    private static final String USER_REPORT_TABLE_NAME = "user_report";
    private static final int USER_REPORT_TABLE_VERSION = 12;
    /**
     * The (courseId, userId) primary key lets the REPLACE in setUserReport overwrite the earlier
     * report for the same pair.
     */
    private static final String USER_REPORT_TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS user_report "
            + "(courseId INT NOT NULL, userId INT NOT NULL, json TEXT, PRIMARY KEY(courseId, userId))";

    public UserReportTable() {
        super(USER_REPORT_TABLE_NAME, USER_REPORT_TABLE_CREATE_STMT,
                USER_REPORT_TABLE_VERSION);
    }

    public void setUserReport(int courseId, int userId,
            SimpleUserReport userReport) {
        String sql = "REPLACE INTO "
                + USER_REPORT_TABLE_NAME
                + " (courseId, userId, json) " + "VALUES (?, ?, ?)";
        update(sql, courseId, userId, JsonMapper.writeValue(userReport));
    }

    /**
     * The primary key means at most one row matches, which is what queryForObject expects.
     */
    public SimpleUserReport getUserReport(int courseId, int userId) {
        String sql = "SELECT json FROM "
                + USER_REPORT_TABLE_NAME
                + " WHERE "
                + "courseId=? AND userId=? ";

        SimpleUserReport result = queryForObject(sql,
                new UserReportRowMapper(), courseId, userId);
        return result;
    }

    public static class UserReportRowMapper implements RowMapper<SimpleUserReport> {
        @Override
        public SimpleUserReport mapRow(Cursor cursor) throws Exception {
            // Column 0 is the only selected column, json. Blank text maps to null.
            String json = cursor.getString(0);
            return StringUtils.isBlank(json) ? null : JsonMapper.readValue(
                    json, SimpleUserReport.class);
        }
    }

    /**
     * Deletes the cached report for this course and user through the inherited deleteItems.
     */
    @Override
    public void onLastCommitUpdate(int courseId, int userId) {
        deleteItems(courseId, userId);
    }

    /**
     * Deletes this user's rows across all courses.
     */
    @Override
    public void onQuizUpdate(int userId) {
        deleteItemsWithUserId(userId);
    }
}
