/*
 * Caches a JSON list of extension keypoints for each course, user, exercise and keypoint. Reads
 * and writes address one row keyed by all four ids. A global or keypoint update deletes by course,
 * and a last-commit update passes the course and exercise ids to deleteItems.
 */
package com.vallenix.android.uni.storage.sensitive;

import android.database.Cursor;

import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.uni.storage.UniDbTable;
import com.vallenix.android.kyzz.storage.proto.ILastCommitSensitiveTable;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.CursorReader;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import unnamed.JsonUtils;
import com.vallenix.android.kyzz.storage.proto.IKeypointSensitiveTable;
import unnamed.StringUtils;
import unnamed.UserSensitiveTable;

public class ExerciseKeypointExtensionListTable extends UniDbTable implements IGlobalSensitiveTable, IKeypointSensitiveTable, UserSensitiveTable, ILastCommitSensitiveTable {
    private static final String TABLE_NAME = "exercise_keypoint_extension_list";
    private static final String TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS exercise_keypoint_extension_list (courseId INT NOT NULL, userId INT NOT NULL, exerciseId INT NOT NULL, keypointId INT NOT NULL, json TEXT, PRIMARY KEY(courseId, userId, exerciseId, keypointId))";
    private static final int TABLE_VERSION = 9;

    public ExerciseKeypointExtensionListTable() {
        super(TABLE_NAME, TABLE_CREATE_STMT, TABLE_VERSION);
    }

    public void set(int courseId, int userId, int exerciseId, int keypointId, List<Keypoint> extensionKeypointList) {
        String insert = "REPLACE INTO " + tableName() + " (courseId, userId, exerciseId, keypointId, json) VALUES (?, ?, ?, ?, ?)";
        // The TypeToken keeps the List<Keypoint> element type for the JSON encoder, which a plain
        // erased List would not carry.
        update(insert, courseId, userId, exerciseId, keypointId, JsonUtils.toJson(extensionKeypointList, new TypeToken<List<Keypoint>>() {
        }));
    }

    public List<Keypoint> get(int courseId, int userId, int exerciseId, int keypointId) {
        String query = "SELECT json FROM " + tableName() + " WHERE courseId=? AND userId=? AND exerciseId=? AND keypointId=?";
        // All four ids must match for the row to be read.
        return queryForObject(query, new KeypointListReader(), courseId, userId, exerciseId, keypointId);
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        deleteItemsWithCourseId(courseId);
    }

    @Override
    public void onLastCommitUpdate(int courseId, int exerciseId) {
        deleteItems(courseId, exerciseId);
    }

    @Override
    public void onKeypointUpdate(int courseId, int[] ids) {
        // The changed keypoint ids are not used; deletion goes by course only.
        deleteItemsWithCourseId(courseId);
    }

    public static final class KeypointListReader implements CursorReader {
        @Override
        public final Object readFromCursor(Cursor cursor) throws Exception {
            List<Keypoint> result = null;
            String json = cursor.getString(0);
            if (!StringUtils.isEmpty(json)) {
                // Decoded with the same TypeToken so the elements come back as Keypoint objects
                // rather than generic maps.
                result = JsonUtils.fromJson(json, new TypeToken<List<Keypoint>>() {
                });
            }
            return result;
        }
    }
}
