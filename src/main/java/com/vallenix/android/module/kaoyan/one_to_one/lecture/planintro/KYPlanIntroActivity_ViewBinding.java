/*
 * Connects KYPlanIntroActivity's recyclerView field to the R.id.recycler_view view under a given
 * root and clears that field again on unbind.
 */
package com.vallenix.android.module.kaoyan.one_to_one.lecture.planintro;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.one_to_one.R;

import butterknife.internal.Utils;

public class KYPlanIntroActivity_ViewBinding implements Unbinder {
    private KYPlanIntroActivity target;

    @UiThread
    public KYPlanIntroActivity_ViewBinding(KYPlanIntroActivity target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KYPlanIntroActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
