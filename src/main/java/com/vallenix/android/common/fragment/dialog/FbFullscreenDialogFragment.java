/*
 * Keeps a view found by the id FileProvider.a.l in the dialog the superclass builds, and repaints
 * that view with the dialog background whenever the theme is applied; onCreateDialog must run
 * before applyTheme for that view to be set.
 */
package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.core.content.FileProvider;
import android.view.View;

import unnamed.AppResources;
import com.vallenix.android.theme.ThemePlugin;

public abstract class FbFullscreenDialogFragment extends FbProgressDialogFragment {
    private View fragmentView;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        this.fragmentView = dialog.findViewById(FileProvider.a.l);
        return dialog;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyDialogBackground(getActivity(), this.fragmentView, AppResources.dialogBackground);
    }
}
