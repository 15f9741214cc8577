/*
 * Connects MyQuotaActivity's three view fields to views found by id under a source view, and
 * unbind detaches them again.
 */
package com.vallenix.android.one_to_one.quota;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class MyQuotaActivity_ViewBinding implements Unbinder {
    private MyQuotaActivity target;

    public MyQuotaActivity_ViewBinding(MyQuotaActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so a layout
        // lacking any of these views fails at bind time.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.subjectQuotaContainer = Utils.findRequiredViewAsType(source, R.id.subject_quota_container, "field 'subjectQuotaContainer'", ViewGroup.class);
        target.qaContainer = Utils.findRequiredViewAsType(source, R.id.qa_container, "field 'qaContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        MyQuotaActivity target = this.target;
        // A second unbind throws, because target is cleared before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.subjectQuotaContainer = null;
        target.qaContainer = null;
    }
}
