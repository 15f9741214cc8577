/*
 * Caches papers as JSON per course, user and paper id. setPapers writes a batch in one
 * transaction, and getPaper reads one row back. Three update hooks clear rows: by course on a
 * global update, by course and user on a last-answer update, and by user on a quiz update.
 */
package com.vallenix.android.uni.storage.sensitive;

import android.database.Cursor;

import com.vallenix.android.kyzz.data.Paper;
import com.vallenix.android.uni.storage.UniDbTable;
import com.vallenix.android.kyzz.storage.proto.ILastAnswerSensitiveTable;

import java.util.List;

import unnamed.CursorReader;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import unnamed.JsonUtils;
import com.vallenix.android.kyzz.storage.proto.IQuizSensitiveTable;
import unnamed.StringUtils;
import unnamed.UserSensitiveTable;

public class PaperTable extends UniDbTable implements IGlobalSensitiveTable, IQuizSensitiveTable, UserSensitiveTable, ILastAnswerSensitiveTable {
    private static final String TABLE_NAME = "paper";
    private static final String TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS paper (courseId INT NOT NULL, userId INT NOT NULL, paperId INT NOT NULL, json TEXT, PRIMARY KEY(courseId, userId, paperId))";
    private static final int TABLE_VERSION = 7;

    public PaperTable() {
        super(TABLE_NAME, TABLE_CREATE_STMT, TABLE_VERSION);
    }

    public void setPaper(int courseId, int userId, Paper paper) {
        String insert = "REPLACE INTO " + tableName() + " (courseId, userId, paperId, json) VALUES (?, ?, ?, ?)";
        // The paper's own id is part of the key, so saving the same paper again replaces its
        // earlier row.
        update(insert, courseId, userId, paper.getId(), JsonUtils.toJson((Object) paper));
    }

    public void setPapers(int courseId, int userId, List<Paper> papers) {
        beginWriteTransaction();
        for (Paper paper : papers) {
            // Null entries in the list are skipped instead of failing the batch.
            if (paper != null) {
                setPaper(courseId, userId, paper);
            }
        }
        endWriteTransaction(true);
    }

    public Paper getPaper(int courseId, int userId, int paperId) {
        // All three ids must match for the row to be read.
        String query = "SELECT json FROM " + tableName() + " WHERE courseId=? AND userId=? AND paperId=?";
        Paper result = queryForObject(query, new PaperReader(), courseId, userId, paperId);
        return result;
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        deleteItemsWithCourseId(courseId);
    }

    @Override
    public void onLastAnswerUpdate(int courseId, int userId) {
        deleteItems(courseId, userId);
    }

    @Override
    public void onQuizUpdate(int userId) {
        deleteItemsWithUserId(userId);
    }

    public static final class PaperReader implements CursorReader {
        @Override
        public final Object readFromCursor(Cursor cursor) throws Exception {
            Paper result = null;
            // Column 0 is json, the only column selected. Empty text yields null.
            String json = cursor.getString(0);
            if (!StringUtils.isEmpty(json)) {
                result = JsonUtils.fromJson(json, Paper.class);
            }
            return result;
        }
    }
}
