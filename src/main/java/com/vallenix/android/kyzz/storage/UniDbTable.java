/*
 * Base for tables that share one SQLite database, opened through a static helper created on first
 * use. On its first getDatabase call, each table instance compares its version with its row in
 * table_version. When they differ or no row exists, it drops the table and records the new
 * version, then runs its create statement. Subclasses write through update and read through query
 * or queryForObject. Both read helpers bind every argument as a string and wrap mapping errors in
 * RuntimeException.
 */
package com.vallenix.android.kyzz.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallenix.android.common.storage.RowMapper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;

/**
 * Base of the app's tables in the "yuantiku" database. A table is created from its create
 * statement on first use, and dropped and created again when its version changes.
 */
public abstract class UniDbTable {

    private static final String DB_NAME = "yuantiku";

    /**
     * One helper for every table, made lazily in getHelper.
     */
    private static DbHelper helper;

    private final String tableName;
    private final String createStmt;
    private final int version;
    /**
     * Kept per instance, so each new instance of a table checks the version once more.
     */
    private boolean checked;

    public UniDbTable(String tableName, String createStmt, int version) {
        this.tableName = tableName;
        this.createStmt = createStmt;
        this.version = version;
    }

    public String tableName() {
        return tableName;
    }

    protected SQLiteDatabase getDatabase() {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        // Locking on the instance keeps two concurrent first calls from running checkTable twice.
        synchronized (this) {
            if (!checked) {
                checkTable(db);
                checked = true;
            }
        }
        return db;
    }

    private void checkTable(SQLiteDatabase db) {
        // -1 stands for no recorded version. Example: a stored 1 against a version of 2 drops the
        // table, records 2 and creates it anew.
        int stored = -1;
        Cursor cursor = db.rawQuery("SELECT version FROM table_version WHERE name=?", new String[]{tableName});
        try {
            if (cursor.moveToFirst()) {
                stored = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        if (stored != version) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL("REPLACE INTO table_version (name, version) VALUES (?, ?)", new Object[]{tableName, version});
        }
        // This runs on every check, even when versions match, so the create statement must allow
        // an existing table (DataTable's uses IF NOT EXISTS).
        db.execSQL(createStmt);
    }

    public void update(String sql, Object... args) {
        getDatabase().execSQL(sql, args);
    }

    public <T> List<T> query(String sql, RowMapper<T> mapper, Object... args) {
        List<T> list = new ArrayList<>();
        // rawQuery binds only strings, hence toStrings.
        Cursor cursor = getDatabase().rawQuery(sql, toStrings(args));
        try {
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor));
            }
        } catch (Exception e) {
            // The cursor is closed in finally whether mapping succeeds or throws.
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The first row mapped, or null when the query finds none.
     */
    public <T> T queryForObject(String sql, RowMapper<T> mapper, Object... args) {
        // Only the first row is mapped; any others are ignored.
        Cursor cursor = getDatabase().rawQuery(sql, toStrings(args));
        try {
            if (cursor.moveToFirst()) {
                return mapper.mapRow(cursor);
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Must be paired with endWriteTransaction on the same thread, as SQLiteDatabase transactions
     * are per thread.
     */
    public void beginWriteTransaction() {
        getDatabase().beginTransaction();
    }

    /**
     * Commits what was written since beginWriteTransaction when successful, else rolls it back.
     */
    public void endWriteTransaction(boolean successful) {
        SQLiteDatabase db = getDatabase();
        if (successful) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
    }

    /** Deletes every row of the table. */
    public void clear() {
        update("DELETE FROM " + tableName());
    }

    /**
     * The following deletes only work on tables that have the named columns; otherwise execSQL
     * throws.
     */
    public void deleteItemsWithCourseId(int courseId) {
        update("DELETE FROM " + tableName() + " WHERE courseId=?", courseId);
    }

    public void deleteItemsWithUserId(int userId) {
        update("DELETE FROM " + tableName() + " WHERE userId=?", userId);
    }

    public void deleteItems(int courseId, int userId) {
        update("DELETE FROM " + tableName() + " WHERE courseId=? AND userId=?", courseId, userId);
    }

    private static String[] toStrings(Object[] args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // null stays null so it binds as SQL NULL; other values are stringified, for example
            // 42 becomes "42".
            strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return strings;
    }

    private static synchronized DbHelper getHelper() {
        if (helper == null) {
            helper = new DbHelper(AppContext.getContext());
        }
        return helper;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // The database's own version stays 1; each table's version lives in table_version
            // instead.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates table_version, which checkTable reads and writes.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_version (name TEXT PRIMARY KEY, version INT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
