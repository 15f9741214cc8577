/*
 * Caches question-and-solution JSON per quiz, course and question id, so the same question stored
 * for two quizzes takes two rows. Solutions are written with REPLACE, one at a time or in a single
 * write transaction, and are read back by exact key or by id list. The question readers ignore
 * quizId and parse the same json column through QuestionTable's mapper, which lets QuestionTable
 * fall back here for ids it lacks. Rows for a course, or for listed question ids in a course, are
 * deleted when the update callbacks fire.
 */
package com.vallenix.android.kyzz.storage;

import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.SqlUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Question;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.storage.proto.IQuestionSensitiveTable;

import java.util.ArrayList;
import java.util.List;

public class OfflineSolutionTable extends UniDbTable implements IQuestionSensitiveTable {
    public static final String TABLE_NAME = "offline_solution";
    public static final int TABLE_VERSION = 11;
    public static final String TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS offline_solution ("
            + "courseId INT NOT NULL,  "
            + "quizId INT NOT NULL, "
            + "id INT NOT NULL,  "
            + "json TEXT,  "
            + "PRIMARY KEY(quizId, courseId, id)"
            + ")";

    public OfflineSolutionTable() {
        super(TABLE_NAME, TABLE_CREATE_STMT, TABLE_VERSION);
    }

    public QuestionWithSolution getSolution(int quizId, int courseId, int questionId) {
        // Placeholders bind in SQL order, courseId then quizId, which is the reverse of the
        // method's parameter order; keep the two in step when editing.
        String sql = "SELECT json FROM " + tableName() + " WHERE courseId=? AND quizId=? AND id =?";
        return queryForObject(sql, new SolutionTable.SolutionRowMapper(), courseId, quizId, questionId);
    }

    public List<QuestionWithSolution> getSolution(int quizId, int courseId, int[] questionIds) {
        List<QuestionWithSolution> solutions;
        // An empty id array returns a fresh empty list and skips the query.
        if (CollectionUtils.isEmpty(questionIds)) {
            solutions = new ArrayList<QuestionWithSolution>();
        } else {
            // The ids are written into the SQL text by ids2str rather than bound, so only courseId
            // and quizId are passed as arguments.
            String sql = "SELECT json FROM " + tableName() + " WHERE courseId=? AND quizId=? AND id IN "
                    + SqlUtils.ids2str(questionIds);
            solutions = query(sql, new SolutionTable.SolutionRowMapper(), courseId, quizId);
            L.d(this, "get from offline " + solutions.size());
        }
        return solutions;
    }

    public Question getQuestion(int courseId, int questionId) {
        // There is no quizId filter, so a question cached under several quizzes matches several
        // rows here.
        String sql = "SELECT json FROM " + tableName() + " WHERE courseId=? AND id =?";
        return queryForObject(sql, new QuestionTable.QuestionRowMapper(), courseId, questionId);
    }

    public List<Question> getQuestion(int courseId, int[] questionIds) {
        List<Question> questions;
        if (CollectionUtils.isEmpty(questionIds)) {
            questions = new ArrayList<Question>();
        } else {
            String sql = "SELECT json FROM " + tableName() + " WHERE courseId=? AND id IN "
                    + SqlUtils.ids2str(questionIds) + " group by courseId, id";
            questions = query(sql, new QuestionTable.QuestionRowMapper(), courseId);
            L.d(this, "get from offline " + questions.size());
        }
        return questions;
    }

    public void set(int quizId, int courseId, QuestionWithSolution solution) {
        String sql = "REPLACE INTO " + tableName()
                + " (quizId, courseId, id, json) "
                + "VALUES " + "(?, ?, ?, ?)";
        update(sql, quizId, courseId, solution.getId(), JsonMapper.writeValue(solution));
    }

    /**
     * All rows go in under one write transaction, committed by passing true; null entries are
     * skipped, while a null array fails in the loop.
     */
    public void set(int quizId, int courseId, QuestionWithSolution[] solutions) {
        beginWriteTransaction();
        for (QuestionWithSolution solution : solutions) {
            if (solution != null) {
                set(quizId, courseId, solution);
            }
        }
        endWriteTransaction(true);
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        deleteItemsWithCourseId(courseId);
    }

    @Override
    public void onQuestionUpdate(int courseId, int[] ids) {
        // Removes every quiz's copy of the listed questions in the course, since quizId is not in
        // the condition.
        String sql = "DELETE FROM " + tableName() + " WHERE courseId=? AND id IN " + SqlUtils.ids2str(ids);
        update(sql, courseId);
    }
}
