/*
 * Assigns LabelsActivity's title bar from the source view on construction and clears it on unbind,
 * which may run only once.
 */
package com.vallenix.android.uni.activity.papers.label;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class LabelsActivity_ViewBinding implements Unbinder {
    private LabelsActivity target;

    public LabelsActivity_ViewBinding(LabelsActivity target, View source) {
        this.target = target;

        // Throws if title_bar is missing or is not a TitleBar.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LabelsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
    }
}
