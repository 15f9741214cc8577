/*
 * ORMLite table mapping that stores a course-tagged BriefReport through BriefReportRecord.
 */
package com.vallenix.android.gufen.db;

import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.BriefReportRecord;

@DatabaseTable(tableName = "gufen_brief_report")
public class GufenBriefReportBean extends BriefReportRecord {
    /**
     * ORMLite needs this no-argument constructor to build rows it reads back.
     */
    public GufenBriefReportBean() {
    }

    public GufenBriefReportBean(String tiCourse, BriefReport bean) {
        super(tiCourse, bean);
    }
}
