/*
 * Maps a brief exam report to an ORMLite table row, storing the whole report as Gson JSON in value
 * alongside uid, jamId and startTime. The id is uid and jamId joined by an underscore, and those
 * two columns also share a unique index, so each user has at most one row per jam.
 */
package com.vallenix.android.essay.feature.jam.storage.table;

import com.vallenix.android.module.shenlun.jam.data.JamBriefReport;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.JsonUtils;
import unnamed.UserManager;

@DatabaseTable(tableName = "jam_brief_report")
public class JamBriefReportBean {

    /**
     * Column names for queries; they match the field names uid and startTime.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_START_TIME = "startTime";

    @DatabaseField(id = true)
    protected String id;
    @DatabaseField(uniqueIndexName = "uid_jamId")
    public long uid;
    @DatabaseField(uniqueIndexName = "uid_jamId")
    public long jamId;
    @DatabaseField
    public long startTime;
    @DatabaseField
    public String value;

    /**
     * ORMLite needs this no-argument constructor to create instances when reading rows.
     */
    public JamBriefReportBean() {
    }

    public JamBriefReportBean(JamBriefReport jamBriefReport) {
        this.uid = UserManager.getInstance().getUid();
        this.jamId = jamBriefReport.getId();
        this.startTime = jamBriefReport.getStartTime();
        this.value = JsonUtils.getSerializingGson().toJson(jamBriefReport);
        // genId runs last because it reads the uid and jamId set above. Example: uid 42 and jamId
        // 7 give "42_7".
        this.id = genId();
    }

    public String genId() {
        return String.format("%s_%s", uid, jamId);
    }
}
