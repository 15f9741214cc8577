package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.vallenix.android.module.video.table.PlayProgressBean;
import com.vallenix.truman.table.EpisodeBean;
import com.vallenix.truman.table.EpisodeDownloadBean;

import java.sql.SQLException;

/**
 * The older live room's ORMLite tables (its episode downloads and play positions), opened on first
 * use with the application's context.
 */
public class DbHelper {

    private static final String DB_NAME = "truman.db";
    private static final Class[] TABLES = {EpisodeDownloadBean.class, PlayProgressBean.class, EpisodeBean.class};
    private static Helper instance;

    private static class Helper extends OrmLiteSqliteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, DB_NAME, null, 2);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            for (Class table : TABLES) {
                try {
                    TableUtils.createTableIfNotExists(connectionSource, table);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // Version 2 added the episodes' details (EpisodeBean); every table is made if missing.
            onCreate(database, connectionSource);
        }
    }

    private static synchronized Helper get() {
        Context context = AppContext.getInstance();
        // A new application (a process restarted in place, as the test host does) opens its own.
        if (instance == null || instance.context != context) {
            if (instance != null) {
                instance.close();
            }
            instance = new Helper(context);
        }
        return instance;
    }

    public static RuntimeExceptionDao getDao(Class table) {
        return get().getRuntimeExceptionDao(table);
    }

    /** The current user's download of the episode in the course, or null. */
    public static EpisodeDownloadBean getEpisodeDownloadBean(RuntimeExceptionDao dao, int episodeId, String courseSet) {
        try {
            return (EpisodeDownloadBean) dao.queryBuilder().where()
                    .eq(EpisodeDownloadBean.COLUMN_KEY_UID, UserSession.getInstance().getUserId())
                    .and().eq(EpisodeDownloadBean.COLUMN_KEY_EPISODE_ID, episodeId)
                    .and().eq(EpisodeDownloadBean.COLUMN_KEY_COURSE_SET, courseSet)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
