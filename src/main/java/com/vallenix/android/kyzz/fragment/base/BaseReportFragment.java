package com.vallenix.android.kyzz.fragment.base;

import com.vallenix.android.dialog.ProgressDialogFragment;

/**
 * Base of the report pages.
 */
public abstract class BaseReportFragment extends BaseCourseFragment {

    /** Shown while a report loads; cancelling it closes the report screen. */
    public static class LoadingReportDialog extends ProgressDialogFragment {
    }
}
