package com.vallenix.android.module.interview_jams.report.data;

import com.vallenix.android.module.interview_jams.prepare.data.DrawLots;
import com.vallenix.android.module.interview_jams.prepare.data.InterviewJam;

/** Header block (type 1): the jam and the user's lot; no lot means the user missed the exam. */
public class ExamData extends ReportItem {
    private InterviewJam interviewJam;
    private DrawLots userDraw;

    public InterviewJam getInterviewJam() {
        return interviewJam;
    }

    public DrawLots getUserDraw() {
        return userDraw;
    }
}
