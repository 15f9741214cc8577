package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.mkds.data.BriefReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The forecast reports newer than a user version, with the user version they bring.
 */
public class JamReportBrief extends BaseData {
    private long userVersion;
    private List<BriefReport> jamBriefReports;

    public long getUserVersion() {
        return userVersion;
    }

    public List<BriefReport> getJamBriefReports() {
        return jamBriefReports == null ? new ArrayList<BriefReport>() : jamBriefReports;
    }
}
