package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.storage.proto.ILastAnswerSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.ILastCommitSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IQuizSensitiveTable;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ExerciseHistoryListTable extends UniDbTable implements
		ILastAnswerSensitiveTable, ILastCommitSensitiveTable, IQuizSensitiveTable {
    private static final String EXERCISE_HISTORY_LIST_TABLE_NAME = "exercise_history";
    private static final int EXERCISE_HISTORY_LIST_TABLE_VERSION = 7;
    private static final String EXERCISE_HISTORY_LIST_TABLE_CREATE_STMT =
        "CREATE TABLE IF NOT EXISTS " + EXERCISE_HISTORY_LIST_TABLE_NAME + " (" +
        "page INT NOT NULL, " +
        "courseId INT NOT NULL, " +
        "userId INT NOT NULL, " +
        "json TEXT, " +
        "PRIMARY KEY(page, courseId, userId)" +
        ")";

    // 待完成练习列表所用的页码。
    private static final int TODO_EXERCISE_HISTORY_PAGE = -1;

    public ExerciseHistoryListTable() {
    	super(EXERCISE_HISTORY_LIST_TABLE_NAME, EXERCISE_HISTORY_LIST_TABLE_CREATE_STMT, 
    			EXERCISE_HISTORY_LIST_TABLE_VERSION);
    }

    public void setExerciseHistoryList(int courseId, int userId, int page,
    		List<Exercise> eds) {
        // REPLACE INTO overwrites any earlier list stored for the same page, course and user.
        final String sqlSetStmt = "REPLACE INTO " + EXERCISE_HISTORY_LIST_TABLE_NAME +
                " (page, courseId, userId, json) VALUES (?, ?, ?, ?)";
        update(sqlSetStmt, page, courseId, userId, JsonMapper.listToJson(eds));
    }

    public List<Exercise> getExerciseHistoryList(int courseId, int userId, int page) {
        final String sqlGetStmt = "SELECT json FROM " + EXERCISE_HISTORY_LIST_TABLE_NAME +
                " WHERE page=? AND courseId=? AND userId=? ";
        return queryForObject(sqlGetStmt, new ExerciseListRowMapper(), page, courseId, userId);
    }

    public void setTodoExerciseList(int courseId, int userId, List<Exercise> eds) {
        setExerciseHistoryList(courseId, userId, TODO_EXERCISE_HISTORY_PAGE, eds);
    }

    public List<Exercise> getTodoExerciseList(int courseId, int userId) {
        return getExerciseHistoryList(courseId, userId, TODO_EXERCISE_HISTORY_PAGE);
    }

    @Override
    public void onLastAnswerUpdate(int courseId, int userId) {
    	deleteItems(courseId, userId);
    }

	@Override
	public void onQuizUpdate(int userId) {
		// Scoped by userId only, so the cached pages of all courses are removed.
		deleteItemsWithUserId(userId);
	}

	@Override
	public void onLastCommitUpdate(int courseId, int userId) {
		deleteItems(courseId, userId);
	}

    public static class ExerciseListRowMapper implements RowMapper<List<Exercise>> {
        @Override
        public List<Exercise> mapRow(Cursor cursor) throws Exception {
        	String json = cursor.getString(0);
            // A blank json column yields null, not an empty list; the anonymous TypeToken subclass
            // records List<Exercise> so the elements are read back as Exercise.
            return StringUtils.isBlank(json) ? null
            		: JsonMapper.jsonToList(json, 
            				new TypeToken<List<Exercise>>(){});
        }
    }
}
