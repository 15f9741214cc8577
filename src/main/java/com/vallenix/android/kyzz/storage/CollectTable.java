/*
 * Caches a user's collected questions per course in SQLite, one row per (userId, courseId,
 * questionId), whose json column holds the whole serialized Collect. Writes use REPLACE INTO, so a
 * second write for the same key overwrites the first, and the array setter runs the single-row
 * setter inside one write transaction. Reads go through CollectRowMapper, and the array getter
 * hands its rows to IdUtils.permute keyed on each Collect's question id. A global update for a
 * course calls the inherited deleteItemsWithCourseId for that course.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.IdUtils;
import com.vallenix.android.common.util.SqlUtils;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Collect;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;

import java.util.List;

/**
 * 收藏表。
 */
public class CollectTable extends UniDbTable implements IGlobalSensitiveTable {
    public static final String COLLECT_TABLE_NAME   = "collect";
    public static final int    COLLECT_TABLE_VERSION = 8;
    public static final String COLLECT_TABLE_CREATE_STMT =
        "CREATE TABLE IF NOT EXISTS " + COLLECT_TABLE_NAME + " (" +
        "userId INT NOT NULL, " +
        "courseId INT NOT NULL, " +
        "questionId INT NOT NULL, " +
        "json TEXT, "+
        "PRIMARY KEY(userId, courseId, questionId)"+
        ")";

    public CollectTable() {
        super(COLLECT_TABLE_NAME, COLLECT_TABLE_CREATE_STMT,
                COLLECT_TABLE_VERSION);
    }

    /**
     * 访问问题id数组对应的收藏。
     *
     * @param arr 问题id数组
     * @return collect数组，每个元素与arr对应
     */
    public Collect[] get(int userId, int courseId, int[] arr) {
    	Collect[] ret = null;
    	// When isEmpty reports true, the method returns a zero-length array and runs no query.
    	if (CollectionUtils.isEmpty(arr)) {
    		ret = new Collect[]{};
    	} else {
	        // The id list is put into the SQL text by SqlUtils.ids2str, while userId and courseId
	        // are bound as parameters.
	        final String sqlGetStmt = "SELECT json FROM " + tableName() +
	                " WHERE userId=? AND courseId=? AND questionId IN "
	                + SqlUtils.ids2str(arr);
	        List<Collect> collects = query(sqlGetStmt, new CollectRowMapper(), userId, courseId);
	        // The output is sized to arr, not to the number of rows found, and permute gets the
	        // stripper below so it can read each row's question id.
	        ret = new Collect[arr.length];
	        IdUtils.permute(collects, arr, ret, new IdUtils.IdStripper<Collect>() {
	            @Override
	            public int strip(Collect obj) {
	                return obj.getQuestionId();
	            }
	        });
    	}
    	return ret;
    }

    public Collect get(int userId, int courseId, int questionId) {
        final String sqlGetStmt = "SELECT json FROM " + tableName() +
                " WHERE userId=? AND courseId=? AND questionId=?";
        return queryForObject(sqlGetStmt, new CollectRowMapper(), userId, courseId, questionId);
    }

    /**
     * 在一个写事务中批量设置收藏。
     *
     * @param collects 新的收藏
     */
    public void set(int userId, int courseId, Collect[] collects) {
        // Every row of the batch is written between beginWriteTransaction and
        // endWriteTransaction(true); an empty array opens and closes the transaction with no
        // writes.
        beginWriteTransaction();
        for (Collect collect : collects) {
        	set(userId, courseId, collect);
        }
        endWriteTransaction(true);
    }

    public void set(int userId, int courseId, Collect collect) {
    	final String sqlSetStmt = "REPLACE INTO " + tableName() +
    			" (userId, courseId, questionId, json) VALUES (?, ?, ?, ?)";
        // questionId is taken from the Collect itself, so the key column and the stored json carry
        // the same id.
        update(sqlSetStmt, userId, courseId, 
        		collect.getQuestionId(), JsonMapper.writeValue(collect));
    }

    @Override
    public void onGlobalUpdate(int courseId) {
    	deleteItemsWithCourseId(courseId);
    }

    private static class CollectRowMapper implements RowMapper<Collect> {
        @Override
        public Collect mapRow(Cursor cursor) throws Exception {
        	// Looks the column up by name rather than by position; a blank json value maps to null
        	// instead of a parsed Collect.
        	String json = cursor.getString(cursor.getColumnIndex("json"));
        	return StringUtils.isBlank(json) ? null : JsonMapper.readValue(json, Collect.class);
        }
    }
}
