/*
 * Stores each user's collected questions per course as JSON rows keyed by user, course and
 * question id. Lookups go by a single id or by an id array, and array results are arranged back
 * into the order of the requested ids. Writes use REPLACE, and a batch runs inside one write
 * transaction.
 */
package com.vallenix.android.uni.storage.sensitive;

import android.database.Cursor;

import com.vallenix.android.kyzz.data.Collect;
import com.vallenix.android.uni.storage.UniDbTable;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CommonUtils;
import unnamed.CursorReader;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import unnamed.IdExtractor;
import unnamed.JsonUtils;
import unnamed.StringUtils;
import unnamed.UserSensitiveTable;

public class CollectTable extends UniDbTable implements IGlobalSensitiveTable, UserSensitiveTable {
    // Constants
    public static final String COLLECT_TABLE_NAME = "collect";
    public static final String COLLECT_TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS collect (userId INT NOT NULL, courseId INT NOT NULL, questionId INT NOT NULL, json TEXT, PRIMARY KEY(userId, courseId, questionId))";
    public static final int COLLECT_TABLE_VERSION = 8;

    public CollectTable() {
        super(COLLECT_TABLE_NAME, COLLECT_TABLE_CREATE_STMT, COLLECT_TABLE_VERSION);
    }

    public Collect[] get(int userId, int courseId, int[] questionIds) {
        // An empty id list returns an empty array without building an IN clause.
        if (CollectionUtils.isEmpty(questionIds)) {
            return new Collect[0];
        }
        // The id list is placed into the SQL text via toSqlIdList, while user and course are bound
        // parameters.
        String selection = "SELECT json FROM " + tableName() + " WHERE userId=? AND courseId=? AND questionId IN " + CommonUtils.toSqlIdList(questionIds);
        List<Collect> collects = query(selection, new CollectReader(), userId, courseId);
        // Sized to the request so each slot lines up with the id at the same index. SQL returns
        // rows in no set order, so permute matches them by each Collect's question id.
        Collect[] collectArray = new Collect[questionIds.length];
        CommonUtils.permute(collects, questionIds, collectArray, new IdExtractor() {
            @Override
            public final int getId(Object object) {
                return ((Collect) object).getQuestionId();
            }
        });
        return collectArray;
    }
    
    public Collect get(int userId, int courseId, int questionId) {
        String selection = "SELECT json FROM " + tableName() + " WHERE userId=? AND courseId=? AND questionId=?";
        Collect collect = queryForObject(selection, new CollectReader(), userId, courseId, questionId);
        return collect;
    }

    public void set(int userId, int courseId, Collect[] collects) {
        // All rows of the batch are written within one write transaction rather than one per row.
        beginWriteTransaction();
        for (Collect collect : collects) {
            set(userId, courseId, collect);
        }
        endWriteTransaction(true);
    }
    
    public void set(int userId, int courseId, Collect collect) {
        String selection = "REPLACE INTO " + tableName() + " (userId, courseId, questionId, json) VALUES (?, ?, ?, ?)";
        // The question id is taken from the object itself, so it must be set before saving.
        // REPLACE overwrites an earlier row with the same three-part key.
        update(selection, userId, courseId, collect.getQuestionId(), JsonUtils.toJson((Object) collect));
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        deleteItemsWithCourseId(courseId);
    }

    // Reader.
    final static class CollectReader implements CursorReader {
        @Override
        public final Object readFromCursor(Cursor cursor) throws Exception {
            Collect result = null;
            // Looks the column up by name rather than by position.
            int index = cursor.getColumnIndex("json");
            String json = cursor.getString(index);
            if (!StringUtils.isEmpty(json)) {
                result = JsonUtils.fromJson(json, Collect.class);
            }
            return result;
        }
    }
}
