/*
 * Single ORMLite open helper for video.db at schema version 2: init builds the one instance, and
 * getInstance and createDao use it. onCreate makes the tables of the three bean classes, onUpgrade
 * applies per-version schema steps, and encode and decode turn field objects into and out of JSON
 * with the shared Gson.
 */
package com.vallenix.android.module.video.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import unnamed.JsonUtils;

public class DbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "video.db";
    private static final int VERSION = 2;
    private static Class[] classes = new Class[]{
            EpisodeBean.class,
            EpisodeDownloadBean.class,
            PlayProgressBean.class
    };
    /**
     * Null until init runs, so createDao before init throws a NullPointerException.
     */
    private static DbHelper instance;

    public static DbHelper getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Later calls keep the first instance and ignore their context.
        if (instance == null) {
            instance = new DbHelper(context);
        }
    }

    private DbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
            ConnectionSource connectionSource) {
        for (Class c : classes) {
            try {
                // Each table is created on its own; a failure is printed and the rest are still
                // created.
                TableUtils.createTableIfNotExists(connectionSource, c);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
            ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        // Steps through each version after oldVersion up to newVersion: upgrading 1 to 2 raises
        // oldVersion to 2, runs case 2, then stops at 3.
        while (++oldVersion <= newVersion) {
            switch (oldVersion) {
                case 2:
                    try {
                        // Existing rows get downloadId 0; a failure is printed and the upgrade
                        // goes on.
                        sqLiteDatabase.execSQL(
                                "ALTER TABLE episode_download ADD " +
                                        "`downloadId` int default 0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public static <T, ID> RuntimeExceptionDao<T, ID> createDao(Class clazz) {
        return instance.getRuntimeExceptionDao(clazz);
    }

    public static String encode(Object value) {
        return JsonUtils.getGson().toJson(value);
    }

    public static <T> T decode(String json, Class<T> clazz) {
        return JsonUtils.getGson().fromJson(json, clazz);
    }
}
