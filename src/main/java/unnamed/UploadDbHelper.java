/*
 * Owns the SQLite database for upload records through ORMLite: init creates the single helper,
 * onCreate makes the tables listed in TABLES, and getUploadDao hands out DAOs for them.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.module.interview_qa.student.table.UploadBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Upload数据库定义
 */
public class UploadDbHelper extends OrmLiteSqliteOpenHelper {
    private static UploadDbHelper instance;
    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "mnms.db";
    private static Class TABLES[] = {
            UploadBean.class
    };

    /**
     * Only the first call's context is used; later calls do nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new UploadDbHelper(context);
        }
    }

    private UploadDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // A failing table prints its error, and the remaining tables are still tried.
        for (Class clazz : TABLES) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * init must run first; before that, instance is null.
     */
    public static <T, ID> RuntimeExceptionDao<T, ID> getUploadDao(Class<T> clazz) {
        return instance.getRuntimeExceptionDao(clazz);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // 逐版本升级，目前没有需要迁移的版本
        while (++oldVersion <= newVersion) {
        }
    }
}
