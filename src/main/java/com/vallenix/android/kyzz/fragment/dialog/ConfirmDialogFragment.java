package com.vallenix.android.kyzz.fragment.dialog;

/**
 * An alert with a message and the one button that confirms it; subclasses give the message and
 * may rename the button.
 */
public class ConfirmDialogFragment extends AlertDialogFragment {

    /** No second button. */
    @Override
    protected String getNegativeButtonLabel() {
        return null;
    }
}
