/*
 * Assigns KYSchoolSelectActivity's titleBar and listView from a root view through
 * Utils.findRequiredViewAsType, which fails on a missing id or a wrong type. unbind sets both
 * fields back to null.
 */
package com.vallenix.android.module.kaoyan.account.school;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.ui.list.AnimatedExpandableListView;

import butterknife.internal.Utils;

public class KYSchoolSelectActivity_ViewBinding implements Unbinder {
    private KYSchoolSelectActivity target;

    public KYSchoolSelectActivity_ViewBinding(KYSchoolSelectActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", AnimatedExpandableListView.class);
    }

    @Override
    public void unbind() {
        KYSchoolSelectActivity target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.listView = null;
    }
}
