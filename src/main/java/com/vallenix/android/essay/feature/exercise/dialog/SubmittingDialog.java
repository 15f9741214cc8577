/*
 * A progress dialog whose message is the app's "submitting" string resource.
 */
package com.vallenix.android.essay.feature.exercise.dialog;

import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.essay.module.R;

public class SubmittingDialog extends ProgressDialogFragment {

    @Override
    public String getMessage() {
        return getString(R.string.submitting);
    }
}
