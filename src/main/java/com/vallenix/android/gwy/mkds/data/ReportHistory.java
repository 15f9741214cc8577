/*
 * Holds the user data version, parsed from uv and read through getUserVersion, together with the
 * list of jam BriefReport entries.
 */
package com.vallenix.android.gwy.mkds.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ReportHistory extends BaseData {

    private long uv;

    public long getUserVersion() {
        return uv;
    }

    private List<BriefReport> jamBriefReports;

    public List<BriefReport> getJamBriefReports() {
        return jamBriefReports;
    }
}
