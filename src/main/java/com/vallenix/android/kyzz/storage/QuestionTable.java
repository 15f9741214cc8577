/*
 * Stores questions as JSON alongside their type, keyed by course, exercise and question id.
 * Overloads that take no exercise id use exercise 0 and, for ids not found, look them up in
 * OfflineSolutionTable through the DataSource singleton; the exercise-specific overloads skip that
 * fallback. Every batch read returns an array with one slot per requested id, arranged by
 * IdUtils.permute, and getType does the same for the type column alone. Rows are deleted per
 * course, or per listed ids, on the update callbacks.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;
import android.util.Pair;

import com.vallenix.android.common.storage.IntegerPairRowMapper;
import com.vallenix.android.common.storage.RowMapper;
import unnamed.ArrayUtils;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.IdUtils;
import com.vallenix.android.common.util.SqlUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Question;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IQuestionSensitiveTable;

import java.util.List;
import java.util.Set;

public class QuestionTable extends UniDbTable implements
        IQuestionSensitiveTable,
        IGlobalSensitiveTable {
    public static final String QUESTION_TABLE_NAME = "question";
    public static final int QUESTION_TABLE_VERSION = 10;

    public static final String QUESTION_TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS question ("
            + "courseId INT NOT NULL, "
            + "exerciseId INT NOT NULL, "
            + "id INT NOT NULL, "
            + "type INT NOT NULL, "
            + "json TEXT, PRIMARY KEY(courseId, exerciseId, id)" + ")";

    public static final int DEFAULT_EXERCISE_ID = 0;

    public QuestionTable() {
        super(QUESTION_TABLE_NAME, QUESTION_TABLE_CREATE_STMT, QUESTION_TABLE_VERSION);
    }

    public Question get(int courseId, int id) {
        return get(courseId, DEFAULT_EXERCISE_ID, id, true);
    }

    public Question[] get(int courseId, int[] ids) {
        return get(courseId, DEFAULT_EXERCISE_ID, ids, true);
    }

    public Question get(int courseId, int exerciseId, int id) {
        return get(courseId, exerciseId, id, false);
    }

    public Question[] get(int courseId, int exerciseId, int[] ids) {
        return get(courseId, exerciseId, ids, false);
    }

    private Question get(int courseId, int exerciseId, int id, boolean getFromOffline) {
        // Reuses the batch path with a one-element array and takes slot 0, which holds whatever
        // permute left there when the id is not found.
        Question question = get(courseId, exerciseId, new int[]{id}, getFromOffline)[0];
        return question;
    }

    private Question[] get(int courseId, int exerciseId, int[] ids, boolean getFromOffline) {
        Question[] questions;
        // An empty id array returns a zero-length array without touching either table.
        if (ArrayUtils.isEmpty(ids)) {
            questions = new Question[0];
        } else {
            String sql = "SELECT json FROM " + QUESTION_TABLE_NAME + " WHERE courseId=? AND exerciseId=? AND id IN "
                    + SqlUtils.ids2str(ids);
            List<Question> questionList = query(sql, new QuestionRowMapper(), courseId, exerciseId);

            // fall back to the offline table for questions missing here
            if (getFromOffline) {
                // For ids {5, 7, 9} where only 5 and 9 come back, idSet holds {5, 9} and 7 is the
                // id passed on to the offline table.
                Set<Integer> idSet = IdUtils.getIdSet(questionList, new QuestionIdStripper());
                int[] missedIds = IdUtils.getMissedIds(idSet, ids);

                if (!CollectionUtils.isEmpty(missedIds)) {
                    OfflineSolutionTable table = DataSource.getInstance().getDbStore().getOfflineSolutionTable();
                    List<Question> offlineList = table.getQuestion(courseId, missedIds);
                    // Offline rows are appended before permute, so positions come from ids and not
                    // from which table answered.
                    questionList.addAll(offlineList);
                }
            }

            // The result has one slot per requested id, in the caller's order.
            questions = new Question[ids.length];
            IdUtils.permute(questionList, ids, questions, new QuestionIdStripper());
        }

        return questions;
    }

    public Question[] getIgnoreExerciseId(int courseId, int[] ids) {
        Question[] questions;
        if (ArrayUtils.isEmpty(ids)) {
            questions = new Question[0];
        } else {
            // Unlike get, this matches the id in any exercise of the course, so a question stored
            // under several exercises returns several rows for the same id.
            String sql = "SELECT json FROM " + QUESTION_TABLE_NAME + " WHERE courseId=? AND id IN "
                    + SqlUtils.ids2str(ids);
            List<Question> solutionList = query(sql, new QuestionRowMapper(), courseId);

            questions = new Question[ids.length];
            IdUtils.permute(solutionList, ids, questions, new QuestionIdStripper());
        }

        return questions;
    }

    public void set(int courseId, Question question) {
        set(courseId, DEFAULT_EXERCISE_ID, question);
    }

    public void set(int courseId, int exerciseId, Question question) {
        String sql = "REPLACE INTO " + QUESTION_TABLE_NAME
                + " (courseId, exerciseId, id, type, json) "
                + "VALUES " + "(?, ?, ?, ?, ?)";
        // The type is copied into its own column so getType can read it without parsing json.
        update(sql, courseId, exerciseId, question.getId(), question.getType(), JsonMapper.writeValue(question));
    }

    public void set(int courseId, Question[] questions) {
        set(courseId, DEFAULT_EXERCISE_ID, questions);
    }

    /**
     * Nulls are skipped and no transaction is opened here, so each REPLACE runs on its own.
     */
    public void set(int courseId, int exerciseId, Question[] questions) {
        for (Question question : questions) {
            if (question != null) {
                set(courseId, exerciseId, question);
            }
        }
    }

    public int getType(int courseId, int id) {
        return getType(courseId, new int[]{id})[0];
    }

    public int[] getType(int courseId, int[] ids) {
        int[] types;
        if (ArrayUtils.isEmpty(ids)) {
            types = new int[0];
        } else {
            // Like getIgnoreExerciseId, this ignores exerciseId.
            String sql = "SELECT id, type FROM " + QUESTION_TABLE_NAME + " WHERE courseId=? AND id IN "
                    + SqlUtils.ids2str(ids);
            List<Pair<Integer, Integer>> idTypePairList = query(sql, new IntegerPairRowMapper(), courseId);

            // Java starts int arrays at 0, so an id with no row reads as type 0 unless permute
            // writes that slot.
            types = new int[ids.length];
            IdUtils.permute(idTypePairList, ids, types);
        }

        return types;
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        deleteItemsWithCourseId(courseId);
    }

    @Override
    public void onQuestionUpdate(int courseId, int[] ids) {
        String sql = "DELETE FROM " + tableName() + " WHERE courseId=? AND id IN " + SqlUtils.ids2str(ids);
        update(sql, courseId);
    }

    public static class QuestionRowMapper implements RowMapper<Question> {
        @Override
        public Question mapRow(Cursor cursor) throws Exception {
            String json = cursor.getString(cursor.getColumnIndex("json"));
            // Unlike the other mappers here there is no blank check; the json text goes straight
            // to the parser.
            return JsonMapper.readValue(json, Question.class);
        }
    }

    public static class QuestionIdStripper implements IdUtils.IdStripper<Question> {
        @Override
        public int strip(Question t) {
            // Supplies the id that IdUtils matches against the requested ids.
            return t.getId();
        }
    }
}
