/*
 * Assigns LabelsFragment's RecyclerView from the source view when constructed, and sets it back to
 * null on unbind, which throws if called twice.
 */
package com.vallenix.android.uni.activity.papers.label;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class LabelsFragment_ViewBinding implements Unbinder {
    private LabelsFragment target;

    public LabelsFragment_ViewBinding(LabelsFragment target, View source) {
        this.target = target;

        // Throws if list_view is absent or is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LabelsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
