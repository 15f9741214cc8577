/*
 * Stores one JSON-encoded CacheVersion per course and user in the cache_version table. A write
 * replaces any earlier row for the same pair, and a read returns all rows of one user.
 */
package com.vallenix.android.uni.storage;

import android.database.Cursor;

import com.vallenix.android.kyzz.data.CacheVersion;

import java.util.List;

import unnamed.CursorReader;
import unnamed.JsonUtils;
import unnamed.StringUtils;
import unnamed.UserSensitiveTable;

public class CacheVersionTable extends UniDbTable implements UserSensitiveTable {
    private static final String TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS cache_version (courseId INT NOT NULL, userId INT NOT NULL, content TEXT, PRIMARY KEY(courseId, userId))";
    private static final String TABLE_NAME = "cache_version";
    private static final int TABLE_VERSION = 17;

    public CacheVersionTable() {
        super("cache_version", TABLE_CREATE_STMT, 17);
    }

    public void setCacheVersion(int courseId, int userId, CacheVersion version) {
        // REPLACE overwrites the row with the same (courseId, userId) key, so each pair keeps only
        // its latest version.
        update("REPLACE INTO cache_version (courseId, userId, content) VALUES (?,?,?)", courseId, userId, JsonUtils.toJson((Object) version));
    }

    public List<CacheVersion> getCacheVersion(int userId) {
        // Returns this user's rows for every course, each decoded by CacheVersionReader.
        return query("SELECT content FROM cache_version WHERE userId=?", new CacheVersionReader(), userId);
    }

    public static final class CacheVersionReader implements CursorReader {
        @Override
        public final Object readFromCursor(Cursor cursor) throws Exception {
            CacheVersion result = null;
            // Column 0 is content, the only column selected. Empty text yields null instead of
            // being handed to the JSON decoder.
            String json = cursor.getString(0);
            if (!StringUtils.isEmpty(json)) {
                result = JsonUtils.fromJson(json, CacheVersion.class);
            }
            return result;
        }
    }
}
