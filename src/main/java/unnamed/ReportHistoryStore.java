/*
 * Persists brief reports per user and course in an ORMLite table, plus two version numbers per
 * course in a key-value table, both opened through the subclass's open helper. Each report is
 * stored as JSON in a record's value field and decoded on read. ReportRepository uses the label
 * and user versions to decide whether to clear, reuse or extend the stored reports.
 */
package unnamed;

import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.vallenix.android.storage.kvdb.KvBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class ReportHistoryStore {

    Class<? extends BriefReportRecord> recordClass;
    Class<? extends KvBean> kvClass;

    public ReportHistoryStore(Class<? extends BriefReportRecord> recordClass, Class<? extends
            KvBean> kvClass) {
        this.recordClass = recordClass;
        this.kvClass = kvClass;
    }

    /**
     * Returns the current user's reports for the course, ordered by startTime ascending. A SQL
     * error is printed and yields an empty list.
     */
    List<BriefReport> queryBriefReports(String tiCourse) {
        try {
            List<BriefReportRecord> list = this.<BriefReportRecord, Object>getDao(recordClass)
                    .queryBuilder()
                    .orderBy("startTime", true)
                    .where()
                    .eq("uid", UserManager.getInstance().getUserId())
                    .and()
                    .eq("tiCourse", tiCourse)
                    .query();
            List<BriefReport> reports = new ArrayList<>();
            for (BriefReportRecord each : list) {
                reports.add(JsonUtils3.fromJson(each.value, BriefReport.class));
            }
            return reports;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    boolean saveBriefReports(String tiCourse, List<BriefReport> reports) {
        try {
            RuntimeExceptionDao<BriefReportRecord, ?> dao = getDao(recordClass);
            // Each record is built by reflection, so recordClass needs a public constructor taking
            // a String and a BriefReport, and createOrUpdate writes each record by its id. Any
            // failure returns false, but reports already written earlier in the loop stay written.
            for (BriefReport each : reports) {
                dao.createOrUpdate(recordClass
                        .getConstructor(String.class, BriefReport.class)
                        .newInstance(tiCourse, each));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes only the current user's rows for this course.
     */
    boolean deleteBriefReports(String tiCourse) {
        try {
            DeleteBuilder<BriefReportRecord, ?> builder = this.<BriefReportRecord, Object>getDao(recordClass)
                    .deleteBuilder();
            builder.where()
                    .eq("uid", UserManager.getInstance().getUserId())
                    .and()
                    .eq("tiCourse", tiCourse);
            builder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A new KvStore2 on the same helper is made for every version read or write.
     */
    KvStore2 createKvStore() {
        return new KvStore2(getOpenHelper(), kvClass);
    }

    /**
     * Returns 0 when no label version has been saved for this course and user.
     */
    long getLabelVersion(String tiCourse) {
        return createKvStore().getLong(buildLabelKey(tiCourse), 0L);
    }

    boolean setLabelVersion(String tiCourse, long version) {
        return createKvStore().putLong(buildLabelKey(tiCourse), version);
    }

    private static String buildLabelKey(String tiCourse) {
        // For course xingce and user 7, the key is mkds.history.version.label-xingce-7, so
        // versions are kept separately per user.
        return String.format("%s-%s-%s", "mkds.history.version.label", tiCourse, UserManager
                .getInstance().getUserId());
    }

    long getUserVersion(String tiCourse) {
        return createKvStore().getLong(buildUserKey(tiCourse), 0L);
    }

    boolean setUserVersion(String tiCourse, long version) {
        return createKvStore().putLong(buildUserKey(tiCourse), version);
    }

    private static String buildUserKey(String tiCourse) {
        return String.format("%s-%s-%s", "mkds.history.version.user", tiCourse, UserManager
                .getInstance().getUserId());
    }

    protected abstract OrmLiteSqliteOpenHelper getOpenHelper();

    protected <T, ID> RuntimeExceptionDao<T, ID> getDao(Class clazz) {
        OrmLiteSqliteOpenHelper helper = getOpenHelper();
        return helper.getRuntimeExceptionDao(clazz);
    }

}
