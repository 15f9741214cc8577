package com.vallenix.android.module.interview_jams.report.data;

import com.vallenix.android.common.data.BaseData;

/** A user's mock-interview report (user_interview_jams/{id}/report). */
public class InterviewReport extends BaseData {
}
