/*
 * Caches keypoint trees as one JSON list per category, course and user. The public setters and
 * getters either use the fixed categoryId -1 for the subject-wide tree or turn a
 * ListCategoriesApi.Filter into a categoryId with CacheUtils.categoryTableColumn. Both kinds then
 * share two private overloads that issue REPLACE INTO and SELECT. Collect, error and note changes
 * remove only the tree of the matching filter. Last-commit, quiz and global changes hand off to
 * base-class deletes by course and user, by user, or by course.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.storage.proto.ICollectSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IErrorSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IKeypointTreeSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.ILastCommitSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.INoteSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IQuizSensitiveTable;
import com.vallenix.android.kyzz.util.CacheUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@SuppressWarnings("CheckStyle")
public class KeypointTreeTable extends UniDbTable implements ILastCommitSensitiveTable, IQuizSensitiveTable, IGlobalSensitiveTable, IKeypointTreeSensitiveTable, ICollectSensitiveTable, INoteSensitiveTable, IErrorSensitiveTable {
    private static final String KEYPOINT_TREE_TABLE_NAME = "keypoint_tree";
    private static final int KEYPOINT_TREE_TABLE_VERSION = 9;
    /**
     * The primary key (categoryId, courseId, userId) keeps one tree per triple; a second write for
     * the same triple replaces the first.
     */
    private static final String KEYPOINT_TREE_TABLE_CREATE_STMT =
            "CREATE TABLE IF NOT EXISTS " + KEYPOINT_TREE_TABLE_NAME
            + " ("
            + "categoryId INT NOT NULL, "
            + "courseId INT NOT NULL, "
            + "userId INT NOT NULL, "
            + "json TEXT, "
            + "PRIMARY KEY(categoryId, courseId, userId)"
            + ")";

    public KeypointTreeTable() {
        super(KEYPOINT_TREE_TABLE_NAME, KEYPOINT_TREE_TABLE_CREATE_STMT, KEYPOINT_TREE_TABLE_VERSION);
    }
    /**
     * The subject tree is stored under categoryId -1 in the same table as the filter trees and is
     * read back through getSubjectKeypointTree with the same -1 key.
     */
    public void setSubjectKeypointTree(int courseId, int userId, List<Keypoint> keypoints) {
        setKeypointTree(-1, courseId, userId, keypoints);
    }

    public List<Keypoint> getSubjectKeypointTree(int courseId, int userId) {
        return getKeypointTree(-1, courseId, userId);
    }

    public void setKeypointTree(int courseId, int userId, ListCategoriesApi.Filter filter, List<Keypoint> keypoints) {
        setKeypointTree(CacheUtils.categoryTableColumn(filter), courseId, userId, keypoints);
    }

    public List<Keypoint> getKeypointTree(int courseId, int userId, ListCategoriesApi.Filter filter) {
        return getKeypointTree(CacheUtils.categoryTableColumn(filter), courseId, userId);
    }

    /**
     * The private overloads take categoryId first, matching the key's column order, whereas the
     * public filter versions take courseId first, so argument order must be kept straight when
     * calling them.
     */
    private void setKeypointTree(int categoryId, int courseId, int userId, List<Keypoint> keypoints) {
        String sql = "REPLACE INTO " + KEYPOINT_TREE_TABLE_NAME + " (categoryId, courseId, userId, json) VALUES (?, ?, ?, ?)";
        update(sql, categoryId, courseId, userId, JsonMapper.listToJson(keypoints));
    }

    private List<Keypoint> getKeypointTree(int categoryId, int courseId, int userId) {
        String sql = "SELECT json FROM " + KEYPOINT_TREE_TABLE_NAME + " WHERE categoryId=? AND courseId=? AND userId=? ";
        return queryForObject(sql, new KeypointListRowMapper(), categoryId, courseId, userId);
    }

    /**
     * Deletes only the tree keyed by this filter's category for the course and user; trees of
     * other categories for the same course and user stay.
     */
    private void deleteKeypointTree(int courseId, int userId, ListCategoriesApi.Filter filter) {
        String sql = "DELETE FROM " + tableName() + " WHERE categoryId=? AND courseId=? AND userId=?";
        update(sql, CacheUtils.categoryTableColumn(filter), courseId, userId);
    }

    @Override
    public void onLastCommitUpdate(int viewSetId, int userId) {
        // Passes viewSetId as the course, together with the user, to the base-class deleteItems,
        // without regard to category.
        deleteItems(viewSetId, userId);
    }

    @Override
    public void onQuizUpdate(int userId) {
        deleteItemsWithUserId(userId);
    }

    @Override
    public void onGlobalUpdate(int viewSetId) {
        deleteItemsWithCourseId(viewSetId);
    }

    @Override
    public void onCollectUpdate(int courseId, int userId) {
        deleteKeypointTree(courseId, userId, ListCategoriesApi.Filter.COLLECT);
    }

    @Override
    public void onErrorUpdate(int courseId, int userId) {
        deleteKeypointTree(courseId, userId, ListCategoriesApi.Filter.ERROR);
    }

    @Override
    public void onNoteUpdate(int courseId, int userId, int[] ids) {
        deleteKeypointTree(courseId, userId, ListCategoriesApi.Filter.NOTES);
    }

    public static class KeypointListRowMapper implements RowMapper<List<Keypoint>> {
        @Override
        public List<Keypoint> mapRow(Cursor rs) throws Exception {
            String json = rs.getString(0);
            // A blank string becomes null; otherwise the TypeToken keeps the element type so that
            // each entry decodes as a Keypoint.
            return StringUtils.isBlank(json) ? null : JsonMapper.jsonToList(json, new TypeToken<List<Keypoint>>() {
            });
        }
    }
}
