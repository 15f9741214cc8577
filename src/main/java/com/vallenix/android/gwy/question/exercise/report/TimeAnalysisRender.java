/*
 * Builds the answer time section of a report: createView hands the total seconds and the report's
 * time analysis to a new AnswerTimePanel and returns it, with no check that skips the section.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.question.common.report.AnswerTimePanel;

import androidx.lifecycle.LifecycleOwner;

public class TimeAnalysisRender extends ReportRender<TimeAnalysisRender.Data> {

    public TimeAnalysisRender(Context context, LifecycleOwner params, ViewGroup parent) {
        super(context, params, parent);
    }

    @Override
    public View createView(Data data) {
        AnswerTimePanel panel = new AnswerTimePanel(context);
        // Both values are passed through unchanged, whatever totalSeconds is and even when the
        // analysis is null.
        panel.bindAnswerTime(data.totalSeconds, data.answerTimeAnalysis);
        return panel;
    }

    public static class Data extends BaseData {
        int totalSeconds;
        ExerciseReport.AnswerTimeAnalysis answerTimeAnalysis;

        public Data(int totalSeconds, ExerciseReport.AnswerTimeAnalysis answerTimeAnalysis) {
            this.totalSeconds = totalSeconds;
            this.answerTimeAnalysis = answerTimeAnalysis;
        }
    }
}
