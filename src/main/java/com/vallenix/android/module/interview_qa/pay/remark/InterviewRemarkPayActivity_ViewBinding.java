/*
 * Binds the activity's RecyclerView field from the inflated view tree and clears it on unbind.
 * unbind works once: a second call finds target null and throws IllegalStateException.
 */
package com.vallenix.android.module.interview_qa.pay.remark;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_qa.R;

import butterknife.internal.Utils;

public class InterviewRemarkPayActivity_ViewBinding implements Unbinder {
    private InterviewRemarkPayActivity target;

    public InterviewRemarkPayActivity_ViewBinding(InterviewRemarkPayActivity target, View source) {
        this.target = target;

        // Fails if R.id.recycler_view is missing or is not a RecyclerView. The quoted text names
        // the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        InterviewRemarkPayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
