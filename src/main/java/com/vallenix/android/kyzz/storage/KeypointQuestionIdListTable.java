/*
 * Caches, per course, user, category and keypoint, a JSON list of question ids in one row of a
 * SQLite table. The public getters and setters take a ListCategoriesApi.Filter, turn it into a
 * categoryId through CacheUtils.categoryTableColumn, and forward to private overloads that run the
 * SQL. The same content column holds either a plain int array or a list of QuestionIdWithAnswer,
 * and the row does not record which one. A row must therefore be read back with the getter that
 * matches the setter that wrote it. The sensitive-table callbacks drop cached rows when collect,
 * error, note or quiz data changes.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.QuestionIdWithAnswer;
import com.vallenix.android.kyzz.storage.proto.ICollectSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IErrorSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.INoteSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IQuizSensitiveTable;
import com.vallenix.android.kyzz.util.CacheUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@SuppressWarnings("CheckStyle")
public class KeypointQuestionIdListTable extends UniDbTable implements ICollectSensitiveTable, IErrorSensitiveTable, INoteSensitiveTable, IQuizSensitiveTable {
    public static final String KEYPOINT_QUESTION_ID_LIST_TABLE_NAME = "keypoint_question_id_list";
    public static final int KEYPOINT_QUESTION_ID_LIST_TABLE_VERSION = 9;
    /**
     * The four-column primary key lets REPLACE INTO overwrite the earlier list for the same
     * course, user, category and keypoint instead of adding a second row.
     */
    public static final String KEYPOINT_QUESTION_ID_LIST_TABLE_CREATE_STMT =
            "CREATE TABLE IF NOT EXISTS " + KEYPOINT_QUESTION_ID_LIST_TABLE_NAME
            + " ("
            + "courseId INT NOT NULL, "
            + "userId INT NOT NULL, "
            + "categoryId INT NOT NULL, "
            + "keypointId INT NOT NULL, "
            + "content TEXT, "
            + "PRIMARY KEY(courseId, userId, categoryId, keypointId)"
            + ")";

    public KeypointQuestionIdListTable() {
        super(KEYPOINT_QUESTION_ID_LIST_TABLE_NAME, KEYPOINT_QUESTION_ID_LIST_TABLE_CREATE_STMT, KEYPOINT_QUESTION_ID_LIST_TABLE_VERSION);
    }

    public int[] getKeypointQuestionIds(int courseId, int userId, ListCategoriesApi.Filter filter, int keypointId) {
        return getKeypointQuestionIds(courseId, userId, CacheUtils.categoryTableColumn(filter), keypointId);
    }

    public void setKeypointQuestionIds(int courseId, int userId, ListCategoriesApi.Filter filter, int keypointId, int[] questionIds) {
        setKeypointQuestionIds(courseId, userId, CacheUtils.categoryTableColumn(filter), keypointId, questionIds);
    }

    public List<QuestionIdWithAnswer> getKeypointQuestionIdWithAnswers(int couseId, int userId, ListCategoriesApi.Filter filter, int keypointId) {
        return getKeypointQuestionIdWithAnswers(couseId, userId, CacheUtils.categoryTableColumn(filter), keypointId);
    }

    public void setKeypointQuestionIdWithAnswers(int couseId, int userId, ListCategoriesApi.Filter filter, int keypointId, List<QuestionIdWithAnswer> questionIdWithAnswers) {
        setKeypointQuestionIdWithAnswers(couseId, userId, CacheUtils.categoryTableColumn(filter), keypointId, questionIdWithAnswers);
    }

    /**
     * Binds the arguments in the WHERE order (courseId, userId, categoryId, keypointId) and
     * decodes the single selected content column with QuestionIdListRowMapper.
     */
    private int[] getKeypointQuestionIds(int courseId, int userId, int categoryId, int keypointId) {
        String sql = "SELECT content FROM " + KEYPOINT_QUESTION_ID_LIST_TABLE_NAME + " WHERE courseId=? AND userId=? AND categoryId=? AND keypointId=?";
        return queryForObject(sql, new QuestionIdListRowMapper(), courseId, userId, categoryId, keypointId);
    }

    private void setKeypointQuestionIds(int courseId, int userId, int categoryId, int keypointId, int[] questionIds) {
        String sql = "REPLACE INTO " + KEYPOINT_QUESTION_ID_LIST_TABLE_NAME + " (courseId, userId, categoryId, keypointId, content) VALUES (?,?,?,?,?)";
        // Serialises questionIds with JsonMapper.writeValue; a later write with the same four key
        // values replaces this one.
        update(sql, courseId, userId, categoryId, keypointId, JsonMapper.writeValue(questionIds));
    }

    private List<QuestionIdWithAnswer> getKeypointQuestionIdWithAnswers(int couseId, int userId, int categoryId, int keypointId) {
        String sql = "SELECT content FROM " + KEYPOINT_QUESTION_ID_LIST_TABLE_NAME + " WHERE courseId=? AND userId=? AND categoryId=? AND keypointId=?";
        return queryForObject(sql, new QuestionIdWithAnswerListRowMapper(), couseId, userId, categoryId, keypointId);
    }

    private void setKeypointQuestionIdWithAnswers(int couseId, int userId, int categoryId, int keypointId, List<QuestionIdWithAnswer> questionIdWithAnswers) {
        String sql = "REPLACE INTO " + KEYPOINT_QUESTION_ID_LIST_TABLE_NAME + " (courseId, userId, categoryId, keypointId, content) VALUES (?,?,?,?,?)";
        // Writes with listToJson, so this row must be read with getKeypointQuestionIdWithAnswers
        // and not with getKeypointQuestionIds.
        update(sql, couseId, userId, categoryId, keypointId, JsonMapper.listToJson(questionIdWithAnswers));
    }

    @Override
    public void onCollectUpdate(int courseId, int userId) {
        deleteItems(courseId, ListCategoriesApi.Filter.COLLECT, userId);
    }

    @Override
    public void onErrorUpdate(int courseId, int userId) {
        deleteItems(courseId, ListCategoriesApi.Filter.ERROR, userId);
    }

    @Override
    public void onNoteUpdate(int courseId, int userId, int[] ids) {
        // Drops the whole NOTES category for this user and course; the ids argument is not
        // consulted.
        deleteItems(courseId, ListCategoriesApi.Filter.NOTES, userId);
    }

    /**
     * The parameters arrive as (courseId, filter, userId) but are bound in the SQL order courseId,
     * categoryId, userId. Only rows of the one category derived from filter are removed.
     */
    private void deleteItems(int courseId, ListCategoriesApi.Filter filter, int userId) {
        String sql = "DELETE FROM " + tableName() + " WHERE courseId=? AND categoryId=? AND userId=?";
        update(sql, courseId, CacheUtils.categoryTableColumn(filter), userId);
    }

    @Override
    public void onQuizUpdate(int userId) {
        // Passes the user to the base-class deleteItemsWithUserId instead of filtering by category
        // or course.
        deleteItemsWithUserId(userId);
    }

    public static class QuestionIdListRowMapper implements RowMapper<int[]> {
        @Override
        public int[] mapRow(Cursor rs) throws Exception {
            String json = rs.getString(0);
            // Reads column 0, the only column the SELECTs return; a blank string yields null
            // instead of being parsed.
            return StringUtils.isBlank(json) ? null : JsonMapper.readValue(json, int[].class);
        }
    }

    public static class QuestionIdWithAnswerListRowMapper implements RowMapper<List<QuestionIdWithAnswer>> {
        @Override
        public List<QuestionIdWithAnswer> mapRow(Cursor rs) throws Exception {
            String json = rs.getString(0);
            // The anonymous TypeToken subclass keeps the generic type List<QuestionIdWithAnswer>
            // at runtime, so Gson decodes each JSON element as a QuestionIdWithAnswer.
            return StringUtils.isBlank(json) ? null : JsonMapper.jsonToList(json, new TypeToken<List<QuestionIdWithAnswer>>() {
            });
        }
    }
}
