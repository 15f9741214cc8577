/*
 * Opens a SQLite file named "gufen.db" at schema version 1 through ORMLite and creates one table
 * for each class in entityClasses when the file is first created. init has to run before
 * getInstance, which returns null until then.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.gufen.db.GufenBriefReportBean;
import com.vallenix.android.uni.storage.table.KvDbBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class GufenDbHelper extends OrmLiteSqliteOpenHelper {
    private static GufenDbHelper instance;
    /**
     * onCreate makes a table for each class listed here, so a new entity needs to be added here to
     * get a table.
     */
    private static Class[] entityClasses = new Class[] {
            GufenBriefReportBean.class,
            KvDbBean.class
    };

    public static GufenDbHelper getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Only the first init builds the helper; later calls keep the context that was passed
        // first.
        if (instance == null) {
            instance = new GufenDbHelper(context);
        }
    }

    private GufenDbHelper(Context context) {
        super(context, "gufen.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        for (Class clazz : entityClasses) {
            // Each class has its own try, so a SQLException on one table is printed and the
            // remaining tables are still created; createTableIfNotExists leaves existing tables
            // untouched.
            try {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        for (int i = oldVersion + 1; i <= newVersion; i++) {
        }
    }
}
