/*
 * Stores one JamBriefReport as a row of the jam_brief_report ORMLite table, one row per user and
 * session. The whole report is kept as JSON in value, while uid, jamId and startTime sit in their
 * own columns so rows can be queried by user and time.
 */
package com.vallenix.android.module.shenlun.jam.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.JsonUtils;
import unnamed.UserSession;

@DatabaseTable(tableName = "jam_brief_report")
public class JamBriefReportBean {
    /**
     * uid and jamId share one unique index name, so together they form a composite unique
     * constraint.
     */
    @DatabaseField(uniqueIndexName = "uid_jamId")
    public long uid;

    @DatabaseField(uniqueIndexName = "uid_jamId")
    public long jamId;

    @DatabaseField
    public long startTime;

    @DatabaseField
    public String value;

    public static final String KEY_UID = "uid";
    public static final String KEY_START_TIME = "startTime";

    /**
     * Primary key built by genId as "uid_jamId". For example, uid 42 and jamId 7 give "42_7".
     */
    @DatabaseField(id = true)
    protected String id;

    public JamBriefReportBean() {
    }

    public JamBriefReportBean(JamBriefReport report) {
        // The owner is the user logged in when the bean is built, not a value taken from the
        // report.
        uid = UserSession.getInstance().getUserId();
        jamId = report.getId();
        startTime = report.getStartTime();
        value = JsonUtils.getSerializingGson().toJson(report);
        id = genId();
    }

    public String genId() {
        return String.format("%s_%s", uid, jamId);
    }
}
