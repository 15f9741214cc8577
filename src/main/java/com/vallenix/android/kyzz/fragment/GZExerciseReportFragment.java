package com.vallenix.android.kyzz.fragment;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.ExerciseReport;
import com.vallenix.android.kyzz.fragment.base.BaseExerciseReportFragment;

/**
 * The practice report of the high-school packages: the right answers and the time the practice
 * took.
 */
public class GZExerciseReportFragment extends BaseExerciseReportFragment {

    @Override
    protected String getSummary(ExerciseReport report) {
        return getString(R.string.kyzz_report_correct_count_time, report.getCorrectCount(),
                report.getQuestionCount(), report.getElapsedTime() / 60, report.getElapsedTime() % 60);
    }
}
