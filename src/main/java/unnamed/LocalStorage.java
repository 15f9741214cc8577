/*
 * Opens one ORMLite helper on smartpen.db for the whole process and hands out its DAOs. When the
 * database is first created, the helper makes a table for each class in TABLES. The key-value
 * preferences store is built lazily on the same helper. getInstance takes its context from
 * AppContext, so that must be ready before the first call.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.vallenix.android.smartpen.table.PointSyncBean;
import com.vallenix.android.uni.storage.table.KvDbBean;

import java.sql.SQLException;

/**
 * The smart pen's local store, smartpen.db: the pen points waiting for upload and a key-value
 * table for the pen's own preferences.
 */
public class LocalStorage {
    private static final String DB_NAME = "smartpen.db";
    /**
     * Raising this leads to onUpgrade, which changes no tables.
     */
    private static final int VERSION = 1;
    /**
     * Only the classes listed here get a table when the database is created.
     */
    private static final Class<?>[] TABLES = {PointSyncBean.class, KvDbBean.class};

    private static LocalStorage instance;

    private final Helper helper;
    private KvStore2 preferences;

    private LocalStorage(Context context) {
        helper = new Helper(context);
    }

    public static synchronized LocalStorage getInstance() {
        if (instance == null) {
            instance = new LocalStorage(AppContext.getContext());
        }
        return instance;
    }

    /**
     * The runtime DAO turns ORMLite's checked SQLException into unchecked exceptions, so callers
     * need no try blocks.
     */
    public <T, ID> RuntimeExceptionDao<T, ID> getDao(Class<T> clazz) {
        return helper.getRuntimeExceptionDao(clazz);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build their own KvStore2 on the
     * helper.
     */
    public synchronized KvStore2 getPreferences() {
        if (preferences == null) {
            preferences = new KvStore2(helper, KvDbBean.class);
        }
        return preferences;
    }

    private static class Helper extends OrmLiteSqliteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            for (Class<?> table : TABLES) {
                try {
                    // Leaves a table that already exists untouched.
                    TableUtils.createTableIfNotExists(connectionSource, table);
                } catch (SQLException e) {
                    // onCreate cannot throw a checked exception, so a failed table creation is
                    // rethrown unchecked and aborts opening the database.
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
