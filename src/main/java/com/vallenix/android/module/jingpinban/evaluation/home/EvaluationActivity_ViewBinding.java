/*
 * ButterKnife binding that looks up the pull-to-refresh container and the list in the inflated
 * view and assigns them to the activity, then nulls them on unbind.
 */
package com.vallenix.android.module.jingpinban.evaluation.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class EvaluationActivity_ViewBinding implements Unbinder {
    private EvaluationActivity target;

    public EvaluationActivity_ViewBinding(EvaluationActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the field in its message, if the id is missing or
        // the view has the wrong type.
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EvaluationActivity target = this.target;
        // Clearing the target first makes a second unbind call fail here instead of silently
        // succeeding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ptrFrameLayout = null;
        target.recyclerView = null;
    }
}
