/*
 * Shows an alert reporting a keypoint's question count and how many progress reports it has, with
 * an OK button and the cancel button it inherits from AlertDialogFragment.
 */
package com.vallenix.android.kyzz.fragment.dialog;

import android.os.Bundle;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.sikao.ProgressReport;

/** A keypoint's progress: its question count and how many progress reports it has. */
public class ProgressReportDialogFragment extends AlertDialogFragment {

    private static final String ARG_COUNT = "count";
    private static final String ARG_PROGRESS_COUNT = "progress_count";

    public static Bundle newBundle(int count, ProgressReport[] progresses) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_COUNT, count);
        // Only the array's length goes into the arguments; the reports themselves are not kept.
        bundle.putInt(ARG_PROGRESS_COUNT, progresses.length);
        return bundle;
    }

    @Override
    protected String getMessage() {
        return getString(R.string.progress_report_message, getArguments().getInt(ARG_COUNT),
                getArguments().getInt(ARG_PROGRESS_COUNT));
    }

    @Override
    protected String getPositiveButtonLabel() {
        return getString(android.R.string.ok);
    }
}
