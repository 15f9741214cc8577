/*
 * Caches the signed-in user's brief jam reports in a local ORMLite table, with each row's value
 * holding one report as JSON. A user version and a label version are kept in a key-value store
 * alongside the table. Every query, delete and version key is scoped by the current user id from
 * UserSession, so the cached data follows whoever is signed in. saveBriefReports records the
 * versions and clearCache resets both to 0.
 */
package unnamed;

import com.vallenix.android.module.shenlun.jam.data.JamBriefReport;
import com.vallenix.android.essay.feature.jam.storage.table.JamBriefReportBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JamBriefReportCache {
    private static JamBriefReportCache instance;

    /**
     * Lazily created single instance. The second null check inside the lock stops two threads from
     * each creating one.
     */
    public static JamBriefReportCache getInstance() {
        if (instance == null) {
            synchronized (JamBriefReportCache.class) {
                if (instance == null) {
                    instance = new JamBriefReportCache();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes only the current user's rows, then resets both versions to 0. If the delete throws,
     * it returns false and leaves the versions untouched.
     */
    public boolean clearCache() {
        try {
            RuntimeExceptionDao<JamBriefReportBean, Integer> dao = DatabaseHelper.getRuntimeDao(JamBriefReportBean.class);
            DeleteBuilder<JamBriefReportBean, Integer> db = dao.deleteBuilder();
            db.where().eq("uid", UserSession.getInstance().getUserId());
            db.delete();
            setUserVersion(0L);
            setLabelVersion(0L);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rows come back ordered by startTime, oldest first, and are decoded from JSON one by one. Any
     * failure, including one bad row, yields an empty list rather than a partial one.
     */
    public List<JamBriefReport> getBriefReports() {
        try {
            RuntimeExceptionDao<JamBriefReportBean, Integer> dao = DatabaseHelper.getRuntimeDao(JamBriefReportBean.class);
            List<JamBriefReportBean> reportBeans = dao.queryBuilder().orderBy("startTime", true).where().eq("uid", UserSession.getInstance().getUserId()).query();
            List<JamBriefReport> reports = new ArrayList<>();

            for (JamBriefReportBean reportBean : reportBeans) {
                reports.add(JsonUtils.getGson().fromJson(reportBean.value, JamBriefReport.class));
            }

            return reports;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Inserts or updates each report, then records the given user and label versions. If a write
     * throws, rows already written stay, the versions are not updated, and it returns false.
     */
    public boolean saveBriefReports(List<JamBriefReport> reports, long uv, long lv) {
        try {
            RuntimeExceptionDao dao = DatabaseHelper.getRuntimeDao(JamBriefReportBean.class);

            for (JamBriefReport report : reports) {
                dao.createOrUpdate(new JamBriefReportBean(report));
            }

            this.setUserVersion(uv);
            this.setLabelVersion(lv);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Falls back to JamBriefReportsRequest.defaultVersion when no version is stored for this user.
     */
    public long getUserVersion() {
        return KvStore.create().getLong(userVersionKey(), (long) JamBriefReportsRequest.defaultVersion);
    }

    private void setUserVersion(long version) {
        KvStore.create().putLong(userVersionKey(), version);
    }

    /**
     * One key per user; for example, user id 123 gives "jam.report.list.version.user-123".
     */
    private String userVersionKey() {
        return String.format("%s-%s", "jam.report.list.version.user", UserSession.getInstance().getUserId());
    }

    public long getLabelVersion() {
        return KvStore.create().getLong(labelVersionKey(), (long) JamBriefReportsRequest.defaultVersion);
    }

    private void setLabelVersion(long version) {
        KvStore.create().putLong(labelVersionKey(), version);
    }

    private String labelVersionKey() {
        return String.format("%s-%s", "jam.report.list.version.label", UserSession.getInstance().getUserId());
    }
}
