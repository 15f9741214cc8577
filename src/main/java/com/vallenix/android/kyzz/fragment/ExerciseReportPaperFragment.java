package com.vallenix.android.kyzz.fragment;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.ExerciseReport;
import com.vallenix.android.kyzz.fragment.base.BaseExerciseReportFragment;

/** The report of a paper: the score out of the paper's full mark. */
public class ExerciseReportPaperFragment extends BaseExerciseReportFragment {

    @Override
    protected String getSummary(ExerciseReport report) {
        return getString(R.string.kyzz_report_score, report.getScore(), report.getFullMark());
    }
}
