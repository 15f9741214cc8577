/*
 * Caches keypoints as JSON in the keypoint table, keyed by course and keypoint id, with no user
 * column. Single reads and writes go by id. Array reads run one IN query and, unless
 * getWithoutPermute is used, rearrange the results into the order of the requested ids. A keypoint
 * update deletes just the listed ids of that course, and a global update deletes by course.
 */
package com.vallenix.android.uni.storage.sensitive;

import android.database.Cursor;

import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.uni.storage.UniDbTable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.CommonUtils;
import unnamed.CursorReader;
import unnamed.IdExtractor;
import unnamed.JsonUtils;
import com.vallenix.android.kyzz.storage.proto.IKeypointSensitiveTable;
import unnamed.StringUtils;

public class ExtensionKeypointTable extends UniDbTable implements IKeypointSensitiveTable {
    // Constants
    private static final String TABLE_NAME = "keypoint";
    private static final String TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS keypoint (courseId INT NOT NULL, keypointId INT NOT NULL, json TEXT, PRIMARY KEY(courseId, keypointId))";
    private static final int TABLE_VERSION = 10;

    public ExtensionKeypointTable() {
        super(TABLE_NAME, TABLE_CREATE_STMT, TABLE_VERSION);
    }

    public void set(int courseId, Keypoint keypoint) {
        String insert = "REPLACE INTO " + tableName() + " (courseId, keypointId, json) VALUES (?, ?, ?)";
        // The key id is taken from the keypoint itself, and REPLACE overwrites the row with the
        // same course and id.
        update(insert, courseId, keypoint.getId(), JsonUtils.toJson((Object) keypoint));
    }

    public void set(int courseId, List<Keypoint> keypoints) {
        // One write transaction covers the whole list.
        beginWriteTransaction();
        for (Keypoint keypoint : keypoints) {
            set(courseId, keypoint);
        }
        endWriteTransaction(true);
    }
    
    public Keypoint get(int courseId, int keypointId) {
        String query = "SELECT json FROM " + tableName() + " WHERE courseId=? AND keypointId=?";
        return queryForObject(query, new KeypointReader(), courseId, keypointId);
    }

    public Keypoint[] get(int courseId, int[] keypointIds) {
        // Empty input returns an empty array without running a query.
        if (ArrayUtils.isEmpty(keypointIds)) {
            return new Keypoint[0];
        }
        List<Keypoint> keypoints = getWithoutPermute(courseId, keypointIds);
        // Sized to the request so each slot lines up with the requested id at the same index,
        // matched through KeypointIdGetter.
        Keypoint[] array = new Keypoint[keypointIds.length];
        CommonUtils.permute(keypoints, keypointIds, array, new KeypointIdGetter());
        return array;
    }
    
    public List<Keypoint> getWithoutPermute(int courseId, int[] keypointIds) {
        if (ArrayUtils.isEmpty(keypointIds)) {
            return new ArrayList<Keypoint>();
        }
        // Rows come back in whatever order SQL yields and only for ids that are stored, so the
        // list can be shorter than the id array.
        String query = "SELECT json FROM " + tableName() + " WHERE courseId=? AND keypointId IN " + CommonUtils.toSqlIdList(keypointIds);
        List<Keypoint> keypoints = query(query, new KeypointReader(), courseId);
        return keypoints;
    }

    @Override
    public void onKeypointUpdate(int courseId, int[] ids) {
        // Only the listed ids are deleted, unlike onGlobalUpdate, which deletes by course.
        String delete = "DELETE FROM " + tableName() + " WHERE courseId=? AND keypointId IN " + CommonUtils.toSqlIdList(ids);
        update(delete, courseId);
    }
    
    @Override
    public void onGlobalUpdate(int courseId) {
        deleteItemsWithCourseId(courseId);
    }

    public static final class KeypointReader implements CursorReader {
        @Override
        public final Object readFromCursor(Cursor cursor) throws Exception {
            Keypoint result = null;
            String json = cursor.getString(0);
            if (!StringUtils.isEmpty(json)) {
                result = JsonUtils.fromJson(json, Keypoint.class);
            }
            return result;
        }
    }
    
    public static final class KeypointIdGetter implements IdExtractor {
        @Override
        public final int getId(Object object) {
            // Used by permute to read each keypoint's id when placing results.
            return ((Keypoint) object).getId();
        }
    }
}
