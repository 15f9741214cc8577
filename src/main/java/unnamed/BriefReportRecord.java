/*
 * Stores a brief report as an ORMLite row keyed by user, course and report. The constructor copies
 * the current session uid and the report's id and start time, keeps the whole report as JSON text
 * in value, and then builds the primary key from those three fields.
 */
package unnamed;

import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.j256.ormlite.field.DatabaseField;

public abstract class BriefReportRecord {
    public static final String KEY_UID = "uid";
    public static final String KEY_TI_COURSE = "tiCourse";
    public static final String KEY_START_TIME = "startTime";

    @DatabaseField(id = true)
    protected String id;
    /**
     * uid, tiCourse and mkdsId share one unique index, so a second row for the same user, course
     * and report is rejected.
     */
    @DatabaseField(uniqueIndexName = "uid_tiCourse_mkdsId")
    public long uid;
    @DatabaseField(uniqueIndexName = "uid_tiCourse_mkdsId")
    public String tiCourse;
    @DatabaseField(uniqueIndexName = "uid_tiCourse_mkdsId")
    public long mkdsId;
    @DatabaseField
    public long startTime;
    @DatabaseField
    public String value;

    public BriefReportRecord() {
    }

    public BriefReportRecord(String tiCourse, BriefReport report) {
        this.uid = UserSession.getInstance().getUid();
        this.tiCourse = tiCourse;
        this.mkdsId = report.getId();
        this.startTime = report.getStartTime();
        this.value = JsonUtils.getSerializingGson().toJson(report);
        // genId reads uid, tiCourse and mkdsId, so it has to run after they are set; for uid 7,
        // course "c" and report 42 the id is "7_c_42".
        this.id = genId();
    }

    public String genId() {
        return String.format("%s_%s_%s", uid, tiCourse, mkdsId);
    }
}
