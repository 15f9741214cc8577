/*
 * Read-only pair of interview remark and practice counts; with no setters, values arrive only
 * through deserialization, as in Api.interviewRemarkCount().
 */
package com.vallenix.android.business.vip.data;

import com.vallenix.android.common.data.BaseData;

public class InterviewRemarkCount extends BaseData {

    private int interviewRemarkCount;
    private int interviewPracticeCount;

    public int getInterviewRemarkCount() {
        return interviewRemarkCount;
    }

    public int getInterviewPracticeCount() {
        return interviewPracticeCount;
    }
}
