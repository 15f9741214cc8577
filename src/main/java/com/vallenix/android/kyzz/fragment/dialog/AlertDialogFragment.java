package com.vallenix.android.kyzz.fragment.dialog;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

/**
 * An alert dialog whose title and button labels subclasses give; an empty label hides its button.
 */
public class AlertDialogFragment extends FbAlertDialogFragment {

    @Override
    protected String getTitle2() {
        return getTitle();
    }

    protected String getTitle() {
        return null;
    }

    @Override
    protected CharSequence getPositiveText() {
        return getPositiveButtonLabel();
    }

    protected String getPositiveButtonLabel() {
        return getString(R.string.ok);
    }

    @Override
    protected CharSequence getNegativeText() {
        return getNegativeButtonLabel();
    }

    protected String getNegativeButtonLabel() {
        return getString(R.string.cancel);
    }

    /** Cancelling (the negative button, back, a tap outside) also tells {@link #onCancel()}. */
    @Override
    public void cancelDialog() {
        super.cancelDialog();
        onCancel();
    }

    protected void onCancel() {
    }

    /** Whether back or a tap outside dismisses the dialog; a subclass says no with false. */
    protected boolean cancelable() {
        return true;
    }

    @Override
    protected boolean isCancelableByDefault() {
        return cancelable();
    }
}
