/*
 * Caches one KeypointDetail per (courseId, keypointId) as json, so the rows are not tied to a
 * user. Details are written with REPLACE INTO and read through KeypointDetailRowMapper, which
 * returns null for blank json. A global update removes the course's rows through
 * deleteItemsWithCourseId, while a keypoint update deletes only the listed keypoint ids of that
 * course.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import com.vallenix.android.common.util.SqlUtils;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.KeypointDetail;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IKeypointSensitiveTable;

public class KeypointDetailTable extends UniDbTable implements
		IGlobalSensitiveTable, IKeypointSensitiveTable {
	private static final String KEYPOINT_DETAIL_TABLE_NAME = "keypoint_detail";
	private static final int KEYPOINT_DETAIL_TABLE_VERSION = 7;
	private static final String KEYPOINT_DETAIL_TABLE_CREATE_STMT = 
			"CREATE TABLE IF NOT EXISTS " + KEYPOINT_DETAIL_TABLE_NAME + " (" +
			"courseId INT NOT NULL, " + 
			"keypointId INT NOT NULL, " +
			"json TEXT, " +
			"PRIMARY KEY(courseId, keypointId)" +
			")";
	public KeypointDetailTable() {
		super(KEYPOINT_DETAIL_TABLE_NAME, KEYPOINT_DETAIL_TABLE_CREATE_STMT,
				KEYPOINT_DETAIL_TABLE_VERSION);
	}
	
	public void setKeypointDetail(int courseId, int keypointId, KeypointDetail detail) {
		String sql = "REPLACE INTO " + KEYPOINT_DETAIL_TABLE_NAME + 
				" (courseId, keypointId, json) VALUES (?, ?, ?)";
		update(sql, courseId, keypointId, JsonMapper.writeValue(detail));
	}
	
	public KeypointDetail getKeypointDetail(int courseId, int keypointId) {
		String sql = "SELECT json FROM " + KEYPOINT_DETAIL_TABLE_NAME + 
				" WHERE courseId=? AND keypointId=?";
		// courseId and keypointId are bound in the order of the WHERE clause.
		return queryForObject(sql, new KeypointDetailRowMapper(), courseId, keypointId);
	}

	@Override
	public void onGlobalUpdate(int courseId) {
		deleteItemsWithCourseId(courseId);
	}

	@Override
	public void onKeypointUpdate(int courseId, int[] ids) {
		// Only the listed ids are removed: for example, ids {3, 7} for course 1 leave keypoint 5
		// of course 1 cached. The id list goes into the SQL text through SqlUtils.ids2str, and
		// only courseId is bound.
		String sql = "DELETE FROM " + tableName() +
				" WHERE courseId=? AND keypointId IN " + SqlUtils.ids2str(ids);
		update(sql, courseId);
	}
	
	public static class KeypointDetailRowMapper implements RowMapper<KeypointDetail> {

		@Override
		public KeypointDetail mapRow(Cursor cursor) throws Exception {
			String json = cursor.getString(0);
            return StringUtils.isBlank(json) ? null
            		: JsonMapper.readValue(json, KeypointDetail.class);
		}
		
	}
}
