/*
 * Binds the level_path view into the activity's pathLayout when constructed, failing if the view
 * is missing, and clears the field on unbind.
 */
package com.vallenix.android.module.kaoyan.training.home;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.ui.pathlayout.PathLayout;

import butterknife.internal.Utils;

public class KYCampHomeActivity_ViewBinding implements Unbinder {

    private KYCampHomeActivity target;

    public KYCampHomeActivity_ViewBinding(KYCampHomeActivity target, View source) {
        this.target = target;

        target.pathLayout = Utils.findRequiredViewAsType(source, R.id.level_path, "field 'pathLayout'", PathLayout.class);
    }

    @Override
    public void unbind() {
        KYCampHomeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any second unbind throw instead of clearing again.
        this.target = null;

        target.pathLayout = null;
    }
}
