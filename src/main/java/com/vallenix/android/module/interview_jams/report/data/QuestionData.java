package com.vallenix.android.module.interview_jams.report.data;

import com.vallenix.android.module.interview_jams.prepare.data.ExamPrepareData;

/** Question block (type 2): the jam's sheet, whose paper's solution the block opens. */
public class QuestionData extends ReportItem {
    private ExamPrepareData.JamSheet sheet;

    public ExamPrepareData.JamSheet getSheet() {
        return sheet;
    }
}
