package com.vallenix.android.kyzz.activity.scan;

import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;

/**
 * The dialogs of submitting an exercise, which the question screens show. (The screen that submits
 * an exercise scanned from paper is not in the tree; only these dialogs of it are used.)
 */
public class SubmitExerciseActivity {

    /** Shown while the answers are submitted; cancelling it stops the submit. */
    public static class CommitExerciseDialog extends ProgressDialogFragment {
    }

    /** The exercise was submitted already (elsewhere); its button opens the report. */
    public static class SubmitConflictedAlertDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.kyzz_exercise_submitted);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.kyzz_view_report);
        }

        @Override
        protected String getNegativeButtonLabel() {
            return null;
        }
    }
}
