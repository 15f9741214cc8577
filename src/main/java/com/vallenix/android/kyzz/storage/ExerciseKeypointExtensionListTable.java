/*
 * Caches keypoint lists per (courseId, userId, exerciseId, keypointId) as json, written with
 * REPLACE INTO and read through KeypointListRowMapper, which KeypointExtensionListTable also
 * reuses. Global and keypoint updates both go through deleteItemsWithCourseId for the course,
 * while a last-commit update deletes one user's rows for that course.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IKeypointSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.ILastCommitSensitiveTable;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ExerciseKeypointExtensionListTable extends UniDbTable implements
		IGlobalSensitiveTable, ILastCommitSensitiveTable, IKeypointSensitiveTable {
	private static final String TABLE_NAME = "exercise_keypoint_extension_list";
	private static final int TABLE_VERSION = 9;
	private static final String TABLE_CREATE_STMT = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
		    "courseId INT NOT NULL, " +
		    "userId INT NOT NULL, " +
		    "exerciseId INT NOT NULL, " +
		    "keypointId INT NOT NULL, " +
		    "json TEXT, " +
		    "PRIMARY KEY(courseId, userId, exerciseId, keypointId)" +
		    ")";
	
	public ExerciseKeypointExtensionListTable() {
		super(TABLE_NAME, TABLE_CREATE_STMT, TABLE_VERSION);
	}
	
	public void set(int courseId, int userId, int exerciseId, int keypointId, List<Keypoint> keypoints) {
		String sql = "REPLACE INTO " + tableName() + 
				" (courseId, userId, exerciseId, keypointId, json) VALUES (?, ?, ?, ?, ?)";
        // The four ids match the primary key, so a later set for the same ids replaces the earlier
        // list.
        update(sql, courseId, userId, exerciseId, keypointId, JsonMapper.listToJson(keypoints));
	}
	
	public List<Keypoint> get(int courseId, int userId, int exerciseId, int keypointId) {
		String sql = "SELECT json FROM " + tableName() +
				" WHERE courseId=? AND userId=? AND exerciseId=? AND keypointId=?";
		return queryForObject(sql, new KeypointListRowMapper(), courseId, userId, exerciseId, keypointId);
	}

	@Override
	public void onGlobalUpdate(int courseId) {
		deleteItemsWithCourseId(courseId);
	}

	@Override
	public void onLastCommitUpdate(int courseId, int userId) {
		deleteItems(courseId, userId);
	}

	@Override
	public void onKeypointUpdate(int courseId, int[] ids) {
		// The changed ids are ignored and the whole course is passed to deleteItemsWithCourseId,
		// unlike KeypointDetailTable, which deletes only the listed keypoints.
		deleteItemsWithCourseId(courseId);
	}
	
	public static class KeypointListRowMapper implements RowMapper<List<Keypoint>> {

		@Override
		public List<Keypoint> mapRow(Cursor cursor) throws Exception {
			// Reads column 0, so the SELECT must list json first; blank json gives null.
			String json = cursor.getString(0);
            return StringUtils.isBlank(json) ? null
            		: JsonMapper.jsonToList(json, 
            				new TypeToken<List<Keypoint>>(){});
		}
		
	}
}
