/*
 * Caches keypoint lists per course, user, category filter and keypoint as json, storing the filter
 * in the categoryId column through CacheUtils.categoryTableColumn. set, get and the private
 * deleteItems all convert the filter the same way, so a row written under one filter is found or
 * removed only under that filter. Collect, error and note updates each delete just the matching
 * filter's rows for one user and course, while global and keypoint updates call
 * deleteItemsWithCourseId for the course.
 */
package com.vallenix.android.kyzz.storage;

import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.storage.proto.ICollectSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IErrorSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IKeypointSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.INoteSensitiveTable;
import com.vallenix.android.kyzz.util.CacheUtils;

import java.util.List;

public class KeypointExtensionListTable extends UniDbTable implements
		IGlobalSensitiveTable, IKeypointSensitiveTable, ICollectSensitiveTable,
	INoteSensitiveTable, IErrorSensitiveTable {

    private static final String TABLE_NAME = "keypoint_extension_list";
	private static final int TABLE_VERSION = 9;
	private static final String TABLE_CREATE_STMT = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
		    "courseId INT NOT NULL, " +
		    "userId INT NOT NULL, " +
		    "categoryId INT NOT NULL, " +
		    "keypointId INT NOT NULL, " +
		    "json TEXT, " +
		    "PRIMARY KEY(courseId, userId, categoryId, keypointId)" +
		    ")";
	public KeypointExtensionListTable() {
		super(TABLE_NAME, TABLE_CREATE_STMT, TABLE_VERSION);
	}
	
	public void set(int courseId, int userId, ListCategoriesApi.Filter filter, int keypointId, List<Keypoint> keypoints) {
		String sql = "REPLACE INTO " + tableName() + 
				" (courseId, userId, categoryId, keypointId, json) VALUES (?, ?, ?, ?, ?)";
        // The filter itself is never stored; only its mapped categoryTableColumn value reaches the
        // row.
        update(sql, courseId, userId, CacheUtils.categoryTableColumn(filter), keypointId,
                JsonMapper.listToJson(keypoints));
	}
	
	public List<Keypoint> get(int courseId, int userId, ListCategoriesApi.Filter filter, int keypointId) {
		String sql = "SELECT json FROM " + TABLE_NAME + 
				" WHERE courseId=? AND userId=? AND categoryId=? AND keypointId=?";
		// Shares the row mapper of ExerciseKeypointExtensionListTable, which reads column 0 and
		// returns null for blank json.
		return queryForObject(sql, new ExerciseKeypointExtensionListTable.KeypointListRowMapper(),
                courseId, userId, CacheUtils.categoryTableColumn(filter), keypointId);
	}

	@Override
	public void onGlobalUpdate(int courseId) {
		deleteItemsWithCourseId(courseId);
	}

	@Override
	public void onCollectUpdate(int courseId, int userId) {
		deleteItems(courseId, userId, ListCategoriesApi.Filter.COLLECT);
	}

	@Override
	public void onErrorUpdate(int courseId, int userId) {
		deleteItems(courseId, userId, ListCategoriesApi.Filter.ERROR);
	}

	@Override
	public void onNoteUpdate(int courseId, int userId, int[] ids) {
		deleteItems(courseId, userId, ListCategoriesApi.Filter.NOTES);
	}
	
	/**
	 * Adds a category condition to the per-user delete, so a collect update leaves the ERROR and
	 * NOTES lists of the same user cached.
	 */
	private void deleteItems(int courseId, int userId, ListCategoriesApi.Filter filter) {
		String sql = "DELETE FROM " + tableName() + 
				" WHERE courseId=? AND userId=? AND categoryId=?";
		update(sql, courseId, userId, CacheUtils.categoryTableColumn(filter));
	}

	@Override
	public void onKeypointUpdate(int courseId, int[] ids) {
		// The ids are ignored, and the whole course is passed to deleteItemsWithCourseId.
		deleteItemsWithCourseId(courseId);		
	}
}
