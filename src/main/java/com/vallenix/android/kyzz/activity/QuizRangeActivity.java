package com.vallenix.android.kyzz.activity;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.kyzz.R;

/**
 * The quiz-range screen's dialogs, which the exam-range screen shows while the ranges load and
 * while a change is sent (the quiz-range screen itself is not in the tree; only these are named).
 */
public class QuizRangeActivity {

    public static class LoadingQuizRangeDialog extends FbProgressDialogFragment {
    }

    public static class UpdateQuizRangeDialog extends FbProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.sending_request);
        }
    }
}
