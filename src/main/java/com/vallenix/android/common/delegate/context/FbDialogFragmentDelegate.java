package com.vallenix.android.common.delegate.context;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

import unnamed.DialogDelegate;

/**
 * The lifecycle delegate of a dialog fragment, as the older dialogs name it.
 */
public class FbDialogFragmentDelegate extends DialogDelegate {

    public FbDialogFragmentDelegate(FbDialogFragment dialog) {
        super(dialog);
    }
}
