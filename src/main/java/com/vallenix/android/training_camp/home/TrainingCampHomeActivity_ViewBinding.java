/*
 * Binds the level_path view of the activity's layout to its PathLayout field: the constructor
 * finds the required view and assigns it with a type check. unbind clears the field and the target
 * reference.
 */
package com.vallenix.android.training_camp.home;

import butterknife.internal.Utils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.pathlayout.PathLayout;

import unnamed.R;

public class TrainingCampHomeActivity_ViewBinding implements Unbinder {
    private TrainingCampHomeActivity target;

    @UiThread
    public TrainingCampHomeActivity_ViewBinding(TrainingCampHomeActivity target, View source) {
        this.target = target;

        target.pathLayout = Utils.findRequiredViewAsType(source, R.id.level_path, "field 'pathLayout'", PathLayout.class);
    }

    @CallSuper
    public void unbind() {
        TrainingCampHomeActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pathLayout = null;
    }
}
