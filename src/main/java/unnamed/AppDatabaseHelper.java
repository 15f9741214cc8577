/*
 * Opens the app's SQLite database through ORMLite as one process-wide helper and upgrades old
 * schemas version by version. init must run once before getInstance or getRuntimeDao is used; the
 * constructor fixes the database name and schema version 59. On a new database onCreate builds
 * only the tables in tableClasses. onUpgrade walks every version after the stored one up to the
 * new one and runs that version's step, which creates, drops, clears or alters tables, rewrites
 * rows or deletes kvdb keys. In the version 51 step, reinsertTable copies three tables' rows into
 * the database behind DbHelper before they are dropped here.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.module.address.table.Place;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.module.video.table.PlayProgressBean;
import com.vallenix.android.uni.feature.download.DownloadPaperPdfBean;
import com.vallenix.android.uni.feature.download.DownloadPdfBean;
import com.vallenix.android.uni.storage.table.ApiResultCache;
import com.vallenix.android.uni.storage.table.KvDbBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * App database helper
 */
public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Set only by init. getInstance returns null, and getRuntimeDao fails, until init has run.
     */
    private static AppDatabaseHelper instance;
    /**
     * Only onCreate reads this list, and on a new database none of the onUpgrade steps run. Any
     * other table this helper should hold from the start has to be added here as well as in a new
     * upgrade step.
     */
    private static Class[] tableClasses = new Class[]{
            KvDbBean.class,
            DownloadPaperPdfBean.class,
            DownloadPdfBean.class
    };

    public static AppDatabaseHelper getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the helper; later calls change nothing, including the context
     * they pass.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new AppDatabaseHelper(context);
        }
    }

    private AppDatabaseHelper(Context context) {
        // No cursor factory is passed. SQLiteOpenHelper compares the version 59 with the stored
        // one, so raising it needs a matching case in onUpgrade, or the new version is recorded
        // with nothing changed.
        super(context, "yuantiku_db", null, 59);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Each table is created in its own try, so a failure on one is printed and the rest are
        // still created.
        for (Class clazz : tableClasses) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The loop runs one step per version, in order, so upgrading from 57 to 59 runs case 58
        // and then case 59. Versions without a case, such as 22, 35, 37, 38, 47 and any below 21,
        // change nothing. Most steps wrap their work in try/catch, so a failure skips only that
        // step's remaining statements and the later steps still run.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case 21:
                    // Adds the EpisodeDownloadBean and PlayProgressBean tables; the version 23 and
                    // 51 steps later recreate and then move them.
                    try {
                        // 下载持久化
                        TableUtils.createTableIfNotExists(connectionSource, EpisodeDownloadBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, PlayProgressBean.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case 23:
                    // 结构性更改，直接删除
                    try {
                        // Dropping with the ignore-errors flag and then recreating discards all
                        // existing EpisodeDownloadBean rows; the table comes back empty with the
                        // class's current columns.
                        TableUtils.dropTable(connectionSource, EpisodeDownloadBean.class, true);
                        TableUtils.createTableIfNotExists(connectionSource,
                                EpisodeDownloadBean.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case 24:
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, ApiResultCache.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case 25:
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, Place.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case 26:
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, EpisodeBean.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                // Versions 27 and 28 share this step, so upgrading from 26 past 28 empties the
                // ApiResultCache table twice; clearTable deletes the rows but keeps the table.
                case 27:
                case 28:
                    try {
                        TableUtils.clearTable(connectionSource, ApiResultCache.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case 29:
                    try {
                        // Every existing row gets the default value in the new column; the
                        // backticks quote the name because from is an SQL keyword.
                        database.execSQL("ALTER TABLE episode_download ADD `from` string default " +
                                "\"from.normal.replay\"");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 30:
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, KvDbBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 31:
                    try {
                        database.execSQL("drop table if exists question_type;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 32:
                    try {
                        // All download rows are loaded first and then updated inside one batch. A
                        // row is rewritten only when it has a detail object and keynote info with
                        // a positive id; that id is copied into the detail as its keynote id, and
                        // setDetail puts the changed detail back on the bean before dao.update
                        // writes it.
                        final RuntimeExceptionDao<EpisodeDownloadBean, Integer> dao = getRuntimeDao(EpisodeDownloadBean.class);
                        final List<EpisodeDownloadBean> beans = dao.queryForAll();
                        dao.callBatchTasks(new Callable<Void>() {
                            public Void call() throws Exception {
                                for (EpisodeDownloadBean bean : beans) {
                                    if ((bean.getEpisodeDetailObj() != null) &&
                                            (bean.getKeynoteMetaInfo() != null) &&
                                            (bean.getKeynoteMetaInfo().getId() > 0)) {
                                        bean.getEpisodeDetailObj().setKeynoteId(
                                                bean.getKeynoteMetaInfo().getId());
                                        bean.setDetail(bean.getEpisodeDetailObj());
                                        dao.update(bean);
                                    }
                                }
                                return null;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 33:
                    try {
                        database.execSQL("drop table if exists keypoint_extension_list;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 34:
                    try {
                        // Each LIKE pattern removes every kvdb row whose key starts with that
                        // prefix; exceptions in this step are caught without printing.
                        database.execSQL("delete from kvdb where key like 'mkds.latest%';");
                        database.execSQL("delete from kvdb where key like 'mkds.history%';");
                        database.execSQL("delete from kvdb where key like 'mkds.info%';");
                    } catch (Exception e) {
                    }
                    break;
                case 36:
                    try {
                        database.execSQL("drop table if exists mkds_brief_report;");
                        // String.format turns %% into a literal %, so this runs "delete from kvdb
                        // where key like 'mkds.report.list.version.user%';", which is a prefix
                        // match.
                        database.execSQL(String.format("delete from kvdb where key like '%s%%';",
                                "mkds.report.list.version.user"));
                        database.execSQL(String.format("delete from kvdb where key like '%s%%';",
                                "mkds.report.list.version.label"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 39:
                    try {
                        database.execSQL("drop table if exists user_name;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 40:
                    try {
                        // 下载课程科目迁移
                        String currentKefuCourse = CourseSetHolder.getInstance().getCoursePrefix();
                        // Both tables gain a course_set column whose default is the course prefix
                        // current at upgrade time, so existing rows are tagged with that course.
                        database.execSQL("ALTER TABLE episode_download ADD 'course_set' TEXT DEFAULT " +
                                currentKefuCourse);
                        database.execSQL("ALTER TABLE episode ADD 'course_set' TEXT DEFAULT " + currentKefuCourse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 41:
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, DownloadPaperPdfBean.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case 42:
                case 43:
                    try {
                        database.execSQL("drop table if exists solution_video;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 44:
                    try {
                        database.execSQL("drop table if exists quiz_course;");
                        database.execSQL("drop table if exists course;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 45:
                    try {
                        database.execSQL("drop table if exists paper;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 46:
                    try {
                        database.execSQL("drop table if exists collect;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 48:
                    try {
                        database.execSQL("drop table if exists keypoint;");
                        database.execSQL("drop table if exists exercise_keypoint_extension_list;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 49: {
                    dropTable(database, "cache_version");
                    break;
                }
                case 50: {
                    dropTable(database, "place");
                    break;
                }
                case 51: {
                    // Each copy runs before the drop that follows it, so the rows are read while
                    // the table still exists in this database.
                    reinsertTable(EpisodeBean.class);
                    dropTable(database, "episode");
                    reinsertTable(EpisodeDownloadBean.class);
                    dropTable(database, "episode_download");
                    reinsertTable(PlayProgressBean.class);
                    dropTable(database, "play_progress");
                    break;
                }
                case 52: {
                    try {
                        // The drop and the create share one try, so if the drop fails the table is
                        // not created again.
                        database.execSQL("drop table if exists paper_pdf;");
                        TableUtils.createTableIfNotExists(connectionSource, DownloadPaperPdfBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 53: {
                    try {
                        database.execSQL(String.format("delete from kvdb where key like '%s%%';",
                                "solution.choice.tip"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 54: {
                    try {
                        // 离线pdf试卷下载持久化
                        TableUtils.createTableIfNotExists(connectionSource, DownloadPdfBean.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 55: {
                    // 预测报告删除，直接删除数据库数据
                    try {
                        // Removes several tables and their kvdb version keys together.
                        // mkds_brief_report and the mkds.report.list.version keys may already be
                        // gone from the version 36 step; "if exists" and deleting absent rows make
                        // the repeats no-ops.
                        database.execSQL("drop table if exists forecast_brief_report;");
                        database.execSQL("drop table if exists forecast_question;");
                        database.execSQL("drop table if exists forecast_solution_pure;");
                        database.execSQL(String.format("delete from kvdb where key like '%s%%';",
                                "forecast.report.list.version.user"));

                        // 就题破冰删除
                        database.execSQL("drop table if exists jam_solution_pure;");

                        // 模考大赛
                        database.execSQL("drop table if exists mkds_brief_report;");
                        database.execSQL("drop table if exists mkds_question;");
                        database.execSQL(String.format("delete from kvdb where key like '%s%%';",
                                "mkds.report.list.version.label"));
                        database.execSQL(String.format("delete from kvdb where key like '%s%%';",
                                "mkds.report.list.version.user"));

                        // 模考大赛试题相关
                        database.execSQL(String.format("delete from kvdb where key like '%s%%';",
                                "mkds.enrollTip.max.jam.id"));
                        database.execSQL(String.format("delete from kvdb where key like '%s%%';",
                                "mkds.enrollTip.delay"));
                        database.execSQL(String.format("delete from kvdb where key like '%s%%';",
                                "mkds.enrollTip.exercise.num"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 56: {
                    // 高亮数据库
                    try {
                        database.execSQL("drop table if exists highlight_areas;");
                        database.execSQL("drop table if exists solution;");
                        database.execSQL("drop table if exists question_unsure;");
                        database.execSQL("drop table if exists solution_pure;");
                        database.execSQL("drop table if exists solution_keypoints;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 57: {
                    // 题目数据迁移
                    try {
                        database.execSQL("drop table if exists note;");
                        database.execSQL("drop table if exists law;");
                        database.execSQL("drop table if exists userAnswer;");
                        database.execSQL("drop table if exists exercise_report;");
                        database.execSQL("drop table if exists browse_progress;");
                        database.execSQL("drop table if exists exercise_local_data;");
                        database.execSQL("drop table if exists keypoint_detail;");
                        database.execSQL("drop table if exists keypoint_question_id_list;");
                        database.execSQL("drop table if exists user_data_db;");
                        database.execSQL("drop table if exists question;");
                        // question_type was already dropped in the version 31 step; "if exists"
                        // lets the repeat pass without error.
                        database.execSQL("drop table if exists question_type;");
                        database.execSQL("drop table if exists exercise;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 58: {
                    try {
                        database.execSQL("drop table if exists common_data_db;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 59: {
                    try {
                        // Drops api_cache and then empties the ApiResultCache table; both share
                        // one try, so a failed drop skips the clear.
                        database.execSQL("drop table if exists api_cache;");
                        TableUtils.clearTable(connectionSource, ApiResultCache.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reads all rows of the table from this database, 500 at a time, and writes them
     * into the table created by {@link DbHelper}.
     *
     * @param tableClass table class
     */
    private <T> void reinsertTable(Class<T> tableClass) {
        // getRuntimeDao goes through the singleton, so init must have run.
        final RuntimeExceptionDao<T, ?> dao = getRuntimeDao(tableClass);
        // The builder is reused, and offset and limit are set again on each pass. With 1200 rows
        // the pages hold 500, 500 and 200, and the short last page ends the loop; with exactly
        // 1000 rows a third, empty page ends it.
        QueryBuilder<T, ?> builder = dao.queryBuilder();
        long limit = 500L;
        final List<T> all = new ArrayList<>();
        long offset = 0;
        while (true) {
            try {
                builder.offset(offset).limit(limit);
                List<T> rows = dao.query(builder.prepare());
                all.addAll(rows);
                if (rows.size() < limit) {
                    break;
                } else {
                    offset += limit;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Nothing is written when the source table is empty. createOrUpdate inserts a row whose id
        // is absent in the target and updates it otherwise, so running the copy again does not
        // duplicate rows; all writes go through one callBatchTasks call.
        if (all.size() > 0) {
            final RuntimeExceptionDao<T, ?> target = DbHelper.createDao(tableClass);
            target.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (T row : all) {
                        target.createOrUpdate(row);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Returns a RuntimeExceptionDao, which wraps SQLException in a RuntimeException, so callers
     * need no checked catch.
     */
    public static <T, ID> RuntimeExceptionDao<T, ID> getRuntimeDao(Class<T> dataClass) {
        return getInstance().getRuntimeExceptionDao(dataClass);
    }

    private void dropTable(SQLiteDatabase database, String table) {
        try {
            // The table name goes into the statement as given, and "if exists" turns a missing
            // table into a no-op; any other error is printed and swallowed.
            database.execSQL(String.format("drop table if exists %s;", table));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
