/*
 * Maps brief report data onto the mkds_brief_report ORMLite table; every field and both ways of
 * building a row come from BriefReportRecord, with the empty constructor kept for ORMLite.
 */
package com.vallenix.android.gwy.mkds.db;

import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.BriefReportRecord;

/**
 * 报告数据，包缓存
 */
@DatabaseTable(tableName = "mkds_brief_report")
public class BriefReportBean extends BriefReportRecord {

    public BriefReportBean() {
        super();
    }

    public BriefReportBean(String prefix, BriefReport briefReport) {
        super(prefix, briefReport);
    }
}
