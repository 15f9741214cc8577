/*
 * Keeps one serialized ExerciseHistory per course and user, keyed by (courseId, userId), written
 * with REPLACE INTO and read back through ExerciseHistoryRowMapper. The collect, error, note,
 * last-commit and last-answer notifications all do the same thing: they call deleteItems for that
 * course and user, so the cached profile is dropped until setExerciseProfile writes a new one.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.ExerciseHistory;
import com.vallenix.android.kyzz.storage.proto.ICollectSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IErrorSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.ILastAnswerSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.ILastCommitSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.INoteSensitiveTable;

public class ExerciseProfileTable extends UniDbTable implements ICollectSensitiveTable,
	IErrorSensitiveTable, INoteSensitiveTable, ILastCommitSensitiveTable,
	ILastAnswerSensitiveTable {
	private static final String EXERCISE_PROFILE_TABLE_NAME = "exercise_profile";
    private static final int EXERCISE_PROFILE_TABLE_VERSION = 7;
    private static final String EXERCISE_PROFILE_TABLE_CREATE_STMT =
        "CREATE TABLE IF NOT EXISTS " + EXERCISE_PROFILE_TABLE_NAME + " (" +
        "courseId INT NOT NULL, " +
        "userId INT NOT NULL, " +
        "json TEXT, " +
        "PRIMARY KEY(courseId, userId)" +
        ")";
	
	public ExerciseProfileTable() {
		super(EXERCISE_PROFILE_TABLE_NAME, EXERCISE_PROFILE_TABLE_CREATE_STMT,
				EXERCISE_PROFILE_TABLE_VERSION);
	}
	
	public void setExerciseProfile(int courseId, int userId, ExerciseHistory profile) {
		final String sql = "REPLACE INTO " + EXERCISE_PROFILE_TABLE_NAME + 
				" (courseId, userId, json) VALUES (?, ?, ?)";
		// A profile written for the same course and user replaces the previous one.
		update(sql, courseId, userId, JsonMapper.writeValue(profile));
	}
	
	public ExerciseHistory getExerciseProfile(int courseId, int userId) {
		final String sql = "SELECT json FROM " + EXERCISE_PROFILE_TABLE_NAME +
				" WHERE courseId=? AND userId=? ";
		return queryForObject(sql, new ExerciseHistoryRowMapper(), courseId, userId);
	}

	@Override
	public void onCollectUpdate(int courseId, int userId) {
		deleteItems(courseId, userId);
	}

	@Override
	public void onErrorUpdate(int courseId, int userId) {
		deleteItems(courseId, userId);
	}

	@Override
	public void onLastCommitUpdate(int courseId, int userId) {
		deleteItems(courseId, userId);
	}

	@Override
	public void onNoteUpdate(int courseId, int userId, int[] ids) {
		// The note ids are not used; the whole profile row for the course and user is dropped.
		deleteItems(courseId, userId);
	}

	@Override
	public void onLastAnswerUpdate(int courseId, int userId) {
		deleteItems(courseId, userId);
	}

	public static class ExerciseHistoryRowMapper implements RowMapper<ExerciseHistory> {

		@Override
		public ExerciseHistory mapRow(Cursor cursor) throws Exception {
			String json = cursor.getString(0);
            // Blank json maps to null rather than to an empty ExerciseHistory.
            return StringUtils.isBlank(json) ? null :
            		JsonMapper.readValue(json, ExerciseHistory.class);
		}
		
	}
}
