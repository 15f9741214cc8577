package com.vallenix.android.essay.feature.jam.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.shenlun.jam.data.JamBriefReport;

import java.util.List;

/**
 * The user's essay jam brief reports with the user version they belong to.
 */
public class JamBriefReports extends BaseData {
    private List<JamBriefReport> jamBriefReports;
    private long userVersion;

    public List<JamBriefReport> getJamBriefReports() {
        return jamBriefReports;
    }

    public long getUserVersion() {
        return userVersion;
    }
}
