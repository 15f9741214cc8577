/*
 * Caches individual papers as JSON keyed by course, user and paper id, taking the paper id from
 * the Paper itself on write. Batches are written inside one write transaction, and reads parse the
 * json column back or give null when it is blank. The three update callbacks clear rows by course
 * and user, by user, or by course.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Paper;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.ILastAnswerSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IQuizSensitiveTable;

import java.util.List;

public class PaperTable extends UniDbTable implements ILastAnswerSensitiveTable, IGlobalSensitiveTable, IQuizSensitiveTable {
    private static final String PAPER_TABLE_NAME = "paper";
    private static final int PAPER_TABLE_VERSION = 7;
    private static final String PAPER_TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS paper ("
            + "courseId INT NOT NULL, "
            + "userId INT NOT NULL, "
            + "paperId INT NOT NULL, "
            + "json TEXT,"
            + " PRIMARY KEY(courseId, userId, paperId)" + ")";

    public PaperTable() {
        super(PAPER_TABLE_NAME, PAPER_TABLE_CREATE_STMT, PAPER_TABLE_VERSION);
    }

    public void setPaper(int courseId, int userId, Paper paper) {
        String sql = "REPLACE INTO " + tableName()
                + " (courseId, userId, paperId, json)"
                + " VALUES (?, ?, ?, ?)";
        // paper.getId() supplies the key column, so the Paper must be non-null.
        update(sql, courseId, userId, paper.getId(), JsonMapper.writeValue(paper));
    }

    /**
     * Each element goes through setPaper inside one transaction committed with true; unlike
     * OfflineSolutionTable there is no null check, so a null entry fails at getId.
     */
    public void setPapers(int courseId, int userId, List<Paper> papers) {
        beginWriteTransaction();
        for (Paper paper : papers) {
            setPaper(courseId, userId, paper);
        }
        endWriteTransaction(true);
    }

    public Paper getPaper(int courseId, int userId, int paperId) {
        String sql = "SELECT json FROM " + tableName()
                + " WHERE " +
                "courseId=? AND " +
                "userId=? AND " +
                "paperId=?";
        return queryForObject(sql, new PaperRowMapper(), courseId, userId, paperId);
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

    public static class PaperRowMapper implements RowMapper<Paper> {
        @Override
        public Paper mapRow(Cursor cursor) throws Exception {
            // Column 0 is json, the only column getPaper selects.
            String json = cursor.getString(0);
            return StringUtils.isBlank(json) ? null : JsonMapper.readValue(json, Paper.class);
        }
    }

}
