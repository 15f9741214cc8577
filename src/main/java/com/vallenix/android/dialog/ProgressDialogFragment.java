package com.vallenix.android.dialog;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

/**
 * The progress dialog shown as it is, with the default loading message; screens also subclass it
 * to give their own message.
 */
public class ProgressDialogFragment extends FbProgressDialogFragment {
}
