/*
 * Binds the activity's container FrameLayout by id, throwing if it is absent or of another type.
 * unbind clears it, and a second unbind throws.
 */
package com.vallenix.android.module.wallet;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.mobile.auth.R;

import butterknife.internal.Utils;

public class ScholarshipActivity_ViewBinding implements Unbinder {
    private ScholarshipActivity target;

    public ScholarshipActivity_ViewBinding(ScholarshipActivity target, View source) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ScholarshipActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
    }
}
