package com.vallenix.android.kyzz.fragment;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.ExerciseReport;
import com.vallenix.android.kyzz.fragment.base.BaseExerciseReportFragment;

/** The report of a practice that is no paper: how many questions were answered right. */
public class ExerciseReportQuickFragment extends BaseExerciseReportFragment {

    @Override
    protected String getSummary(ExerciseReport report) {
        return getString(R.string.kyzz_report_correct_count, report.getCorrectCount(), report.getQuestionCount());
    }
}
