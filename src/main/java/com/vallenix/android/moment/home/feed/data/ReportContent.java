/*
 * One report reason from the server, with its description and type code, plus a selection flag
 * kept on the client. The report screen also uses blank instances as header and footer
 * placeholders; these start with null text, type 0 and unselected.
 */
package com.vallenix.android.moment.home.feed.data;

import com.vallenix.android.common.data.BaseData;

public class ReportContent extends BaseData {

    /**
     * Being transient keeps the flag out of Java serialization and Gson's default mapping, so a
     * parsed entry always starts unselected.
     */
    private transient boolean localIsSelected;
    private String reportDesc;
    private int reportType;

    public boolean isLocalIsSelected() {
        return localIsSelected;
    }

    public void setLocalIsSelected(boolean localIsSelected) {
        this.localIsSelected = localIsSelected;
    }

    public String getReportDesc() {
        return reportDesc;
    }

    public void setReportDesc(String reportDesc) {
        this.reportDesc = reportDesc;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }
}
