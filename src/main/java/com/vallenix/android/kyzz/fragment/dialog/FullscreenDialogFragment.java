package com.vallenix.android.kyzz.fragment.dialog;

import com.vallenix.android.dialog.ProgressDialogFragment;

/** A loading dialog that covers the whole screen, so nothing under it can be seen or touched. */
public class FullscreenDialogFragment extends ProgressDialogFragment {

    @Override
    protected int getStyleRes() {
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }
}
