/*
 * Binds the four TextViews of a scholarship row to ItemHolder's fields when the row is created,
 * and unbind clears them again.
 */
package com.vallenix.android.module.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lihang.R;

import butterknife.internal.Utils;

public final class ScholarshipActivity$ItemHolder_ViewBinding implements Unbinder {
    private ScholarshipActivity.ItemHolder target;

    public ScholarshipActivity$ItemHolder_ViewBinding(ScholarshipActivity.ItemHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or is not a TextView, so a row layout lacking
        // any of these fails at creation.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, com.vallenix.android.im.R.id.count, "field 'count'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, com.vallenix.android.im.R.id.status, "field 'status'", TextView.class);
    }

    @Override
    public void unbind() {
        ScholarshipActivity.ItemHolder target = this.target;
        // target is nulled below, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.time = null;
        target.count = null;
        target.status = null;
    }
}
