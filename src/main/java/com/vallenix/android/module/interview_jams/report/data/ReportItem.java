package com.vallenix.android.module.interview_jams.report.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One block of a mock-interview report. type picks the block's data class (see
 * InterviewReport.getItems) and the adapter's holder; payloadName is the block's title.
 */
public class ReportItem extends BaseData {
    private int type;
    private String payloadName;

    public int getType() {
        return type;
    }

    public String getPayloadName() {
        return payloadName;
    }
}
