/*
 * Stores each keypoint as JSON under its course and keypoint id. Keypoints can be read back
 * singly, as a list in query order, or as an array laid out against the requested ids. Batch
 * writes run inside one write transaction. Keypoint and global updates delete the affected rows,
 * so later reads no longer find them.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import unnamed.ArrayUtils;
import com.vallenix.android.common.util.IdUtils;
import com.vallenix.android.common.util.SqlUtils;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.storage.proto.IKeypointSensitiveTable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("CheckStyle")
public class KeypointTable extends UniDbTable implements IKeypointSensitiveTable {
    private static final String TABLE_NAME = "keypoint";
    private static final int TABLE_VERSION = 10;
    private static final String TABLE_CREATE_STMT =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ("
            + "courseId INT NOT NULL, "
            + "keypointId INT NOT NULL, "
            + "json TEXT, "
            + "PRIMARY KEY(courseId, keypointId)"
            + ")";

    public KeypointTable() {
        super(TABLE_NAME, TABLE_CREATE_STMT, TABLE_VERSION);
    }

    public void set(int courseId, Keypoint keypoint) {
        String sql = "REPLACE INTO " + tableName() + " (courseId, keypointId, json) VALUES (?, ?, ?)";
        update(sql, courseId, keypoint.getId(), JsonMapper.writeValue(keypoint));
    }

    /**
     * Opens one write transaction before the loop and ends it after the loop, so each per-keypoint
     * REPLACE is written as part of one batch.
     */
    public void set(int courseId, List<Keypoint> list) {
        beginWriteTransaction();
        for (Keypoint keypoint : list) {
            set(courseId, keypoint);
        }
        endWriteTransaction(true);
    }

    public Keypoint get(int courseId, int keypointId) {
        String sql = "SELECT json FROM " + tableName() + " WHERE courseId=? AND keypointId=?";
        return queryForObject(sql, new KeypointRowMapper(), courseId, keypointId);
    }

    /**
     * Returns an array with one slot per requested id. The IN query gives rows in no guaranteed
     * order, so IdUtils.permute uses KeypointIdStripper to read each keypoint's id and arranges
     * the fetched list against keypointIds. An empty input returns an empty array without
     * querying.
     */
    public Keypoint[] get(int courseId, int[] keypointIds) {
        if (ArrayUtils.isEmpty(keypointIds)) {
            return new Keypoint[0];
        }
        List<Keypoint> list  = getWithoutPermute(courseId, keypointIds);
        Keypoint[] keypoints = new Keypoint[keypointIds.length];
        IdUtils.permute(list, keypointIds, keypoints, new KeypointIdStripper());
        return keypoints;
    }

    public List<Keypoint> getWithoutPermute(int courseId, int[] keypointIds) {
        if (ArrayUtils.isEmpty(keypointIds)) {
            return new ArrayList<Keypoint>();
        } else {
            // SqlUtils.ids2str builds the IN list from the ids; only courseId is a bound
            // parameter.
            String sql = "SELECT json FROM " + tableName() + " WHERE courseId=? AND keypointId IN " + SqlUtils.ids2str(keypointIds);
            return query(sql, new KeypointRowMapper(), courseId);
        }
    }

    @Override
    public void onKeypointUpdate(int viewSetId, int[] keypointIds) {
        String sql = "DELETE FROM " + tableName() + " WHERE courseId=? AND keypointId IN " + SqlUtils.ids2str(keypointIds);
        update(sql, viewSetId);
    }

    @Override
    public void onGlobalUpdate(int viewSetId) {
        deleteItemsWithCourseId(viewSetId);
    }

    public static class KeypointRowMapper implements RowMapper<Keypoint> {
        @Override
        public Keypoint mapRow(Cursor rs) throws Exception {
            String json = rs.getString(0);
            return StringUtils.isBlank(json)
                    ? null
                    : JsonMapper.readValue(json, Keypoint.class);
        }
    }

    public static class KeypointIdStripper implements IdUtils.IdStripper<Keypoint> {
        @Override
        public int strip(Keypoint entity) {
            return entity.getId();
        }
    }
}
