/*
 * Opens the app's ORMLite SQLite database as one shared helper and keeps its tables in step with
 * the schema version. init builds the helper, onCreate makes every table in entityClasses on a
 * fresh install, and onUpgrade replays one numbered step per version passed. getRuntimeDao hands
 * out DAOs from that same helper, so every DAO user relies on init having run first.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.module.shenlun.jam.data.JamBriefReportBean;
import com.vallenix.android.module.shenlun.storage.db.table.KvDbBean;
import com.vallenix.android.module.shenlun.storage.db.table.PaperPdfBean;
import com.vallenix.android.module.shenlun.storage.db.table.QuestionMarkBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static DatabaseHelper instance;

    /**
     * Tables built by onCreate; each also appears in one onUpgrade case, so fresh and upgraded
     * installs end with the same tables.
     */
    private static Class[] entityClasses = {
            KvDbBean.class,
            JamBriefReportBean.class,
            PaperPdfBean.class,
            QuestionMarkBean.class,
    };

    private DatabaseHelper(Context context) {
        // Version 3 matches the highest onUpgrade case.
        super(context, EssayDbConfig.getInstance().getDatabaseName(), null, 3);
    }

    /**
     * Must run before getRuntimeDao, which otherwise dereferences a null instance. Later calls keep the
     * first helper.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        for (Class clazz : entityClasses) {
            try {
                // A failure on one table is printed and the loop moves on to the remaining tables.
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Runs every step after the stored version up to the target; going from 1 to 3 runs case 2
        // (PaperPdfBean) then case 3 (QuestionMarkBean), and a failed step is printed without
        // stopping later ones.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            try {
                switch (i) {
                    case 1:
                        TableUtils.createTableIfNotExists(connectionSource, KvDbBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, JamBriefReportBean.class);
                        break;
                    case 2:
                        TableUtils.createTableIfNotExists(connectionSource, PaperPdfBean.class);
                        break;
                    case 3:
                        TableUtils.createTableIfNotExists(connectionSource, QuestionMarkBean.class);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T, ID> RuntimeExceptionDao<T, ID> getRuntimeDao(Class<T> clazz) {
        return instance.getRuntimeExceptionDao(clazz);
    }
}
