/*
 * Stores each question's solution as a JSON row keyed by quiz, course, exercise and question id.
 * Reads that take an id list return an array in the same order as the requested ids, built with
 * IdUtils.permute. The overloads without an exercise id use exercise 0 and, unlike the others, ask
 * the offline solution table for any ids the query did not return. Writes use REPLACE, so saving
 * again for the same key overwrites the old row. Course and question change callbacks delete rows,
 * across all quizzes and exercises, so the deleted solutions are no longer returned.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.IdUtils;
import com.vallenix.android.common.util.SqlUtils;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IQuestionSensitiveTable;

import java.util.List;
import java.util.Set;

public class SolutionTable extends UniDbTable
		implements IQuestionSensitiveTable, IGlobalSensitiveTable {
	public static final String SOLUTION_TABLE_NAME = "solution";
	public static final int SOLUTION_TABLE_VERSION = 10;

	/**
	 * The four-column primary key makes a solution unique per quiz, course, exercise and question
	 * id, which is what lets the REPLACE in set overwrite instead of adding duplicates.
	 */
	public static final String SOLUTION_TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS solution "
			+ "( quizId INT NOT NULL, "
			+ "courseId INT NOT NULL, "
			+ " exerciseId INT NOT NULL, "
			+ " id INT NOT NULL, "
			+ " json TEXT, "
			+ " PRIMARY KEY(quizId, courseId, exerciseId, id))";
	/**
	 * Exercise id used by the overloads that take none; only those overloads fall back to the
	 * offline table.
	 */
	public static final int DEFAULT_EXERCISE_ID = 0;

	public SolutionTable() {
		super(SOLUTION_TABLE_NAME, SOLUTION_TABLE_CREATE_STMT,
				SOLUTION_TABLE_VERSION);
	}

	/**
	 * Single-question lookup under the default exercise, with the offline fallback switched on.
	 */
	public QuestionWithSolution get(int quizId, int courseId, int questionId) {
		return get(quizId, courseId, DEFAULT_EXERCISE_ID, questionId, true);
	}

	public QuestionWithSolution[] get(int quizId, int courseId, int[] questionIds) {
		return get(quizId, courseId, DEFAULT_EXERCISE_ID, questionIds, true);
	}

	/**
	 * With an explicit exercise id, only this table is searched and there is no offline fallback.
	 */
	public QuestionWithSolution get(int quizId, int courseId, int exerciseId,
			int questionId) {
		return get(quizId, courseId, exerciseId, questionId, false);
	}

	public QuestionWithSolution[] get(int quizId, int courseId,
			int exerciseId, int[] questionIds) {
		return get(quizId, courseId, exerciseId, questionIds,false);
	}

	/**
	 * Wraps the id in a one-element array and returns element 0 of the id-aligned result.
	 */
	private QuestionWithSolution get(int quizId, int courseId, int exerciseId,
			int questionId, boolean checkOffline) {
		return get(quizId, courseId, exerciseId, new int[] { questionId },
				checkOffline)[0];
	}

	private QuestionWithSolution[] get(int quizId, int courseId,
			int exerciseId, int[] questionIds, boolean checkOffline) {
		
		// An empty id list returns an empty array without running any query.
		if (CollectionUtils.isEmpty(questionIds)) {
			return new QuestionWithSolution[0];
		} else {
			// The id list is written into the IN clause as text by SqlUtils.ids2str, while quiz,
			// course and exercise are bound parameters.
			final String sql = "SELECT json FROM solution "
					+ "WHERE quizId=? AND courseId=? AND exerciseId=? AND id IN "
					+ SqlUtils.ids2str(questionIds);
	        List<QuestionWithSolution> list = query(sql, new SolutionRowMapper(),
					quizId, courseId, exerciseId);
	        
			// Ids found here are collected through SolutionIdStripper, and only the rest are
			// fetched offline by quiz and course. For example, requesting {5, 7, 9} with rows for
			// 5 and 9 asks the offline table for {7} and appends its results to the list.
			if (checkOffline) {
				Set<Integer> idSet = IdUtils.getIdSet(list,
						new SolutionIdStripper());
				int[] missedQuestionIds = IdUtils.getMissedIds(idSet,
						questionIds);
				
				if (!CollectionUtils.isEmpty(missedQuestionIds)) {
					OfflineSolutionTable offlineTable = DataSource
							.getInstance().getDbStore()
							.getOfflineSolutionTable();
					List<QuestionWithSolution> offlineList = offlineTable
							.getSolution(quizId, courseId, missedQuestionIds);
					list.addAll(offlineList);
				}
			}

			// One slot per requested id, in request order; permute places each solution by its id,
			// so requesting {9, 5} with the list [5, 9] puts 9's solution first.
			QuestionWithSolution[] ret = new QuestionWithSolution[questionIds.length];
			IdUtils.permute(list, questionIds, ret, new SolutionIdStripper());
			return ret;
		}
	}
	
	/**
	 * Same lookup without the exercise filter. Because exerciseId is part of the key, several rows
	 * can share one question id here. There is no offline fallback.
	 */
	public QuestionWithSolution[] getIgnoreExerciseId(int quizId, int courseId, int[] questionIds) {
		
		if (CollectionUtils.isEmpty(questionIds)) {
			return new QuestionWithSolution[0];
		} else {
			final String sql = "SELECT json FROM solution "
					+ "WHERE quizId=? AND courseId=? AND id IN "
					+ SqlUtils.ids2str(questionIds);
			
			List<QuestionWithSolution> list = query(sql, new SolutionRowMapper(),quizId, courseId);
	        
			QuestionWithSolution[] ret = new QuestionWithSolution[questionIds.length];
			IdUtils.permute(list, questionIds, ret, new SolutionIdStripper());
			return ret;
		}
	}

	public void set(int quizId, int courseId, QuestionWithSolution solution) {
		set(quizId, courseId, DEFAULT_EXERCISE_ID, solution);
	}
	
	public void set(int quizId, int courseId,
			QuestionWithSolution[] solutions) {
		set(quizId, courseId, DEFAULT_EXERCISE_ID, solutions);
	}

	/**
	 * REPLACE overwrites any row with the same four-part key. The question id comes from
	 * solution.getId() and the stored text from JsonMapper.writeValue.
	 */
	public void set(int quizId, int courseId,int exerciseId,
			QuestionWithSolution solution) {
		final String sql = "REPLACE INTO solution "
				+ "(quizId, courseId, exerciseId, id, json) VALUES (?, ?, ?, ?, ?)";
		update(sql, quizId, courseId, exerciseId, solution.getId(), JsonMapper.writeValue(solution));
	}

	public void set(int quizId, int courseId, int exerciseId,
			QuestionWithSolution[] solutions) {

		
		// Null entries are skipped, and each solution is written with its own update call.
		for (QuestionWithSolution solution : solutions) {
			if (solution != null) {
				set(quizId, courseId,exerciseId,solution);
			}
		}
	}

	/**
	 * Reads the json column by name. A blank value maps to null instead of being parsed.
	 */
	public static class SolutionRowMapper implements
			RowMapper<QuestionWithSolution> {

		@Override
		public QuestionWithSolution mapRow(Cursor cursor) throws Exception {
			String json = cursor.getString(cursor.getColumnIndex("json"));
			return StringUtils.isBlank(json) ? null : JsonMapper.readValue(
					json, QuestionWithSolution.class);
		}
	}

	/**
	 * Supplies the question id used both to find missed ids and to order results in permute.
	 */
	public static class SolutionIdStripper implements
			IdUtils.IdStripper<QuestionWithSolution> {

		@Override
		public int strip(QuestionWithSolution item) {
			return item.getId();
		}
	}

	/**
	 * A course-wide change removes every row for that course through the inherited
	 * deleteItemsWithCourseId.
	 */
	@Override
	public void onGlobalUpdate(int couserId) {
		deleteItemsWithCourseId(couserId);
	}

	/**
	 * Removes the listed question ids for this course across all quizzes and exercises.
	 */
	@Override
	public void onQuestionUpdate(int couserId, int[] questionIds) {
		String sql = "DELETE FROM " + tableName() + " WHERE courseId=? AND id IN "
				+ SqlUtils.ids2str(questionIds);
		update(sql, couserId);
	}
}
