/*
 * Attaches PaperSubjectSelectFragment's back view and subject list to views found by id in the
 * given root view. Both lookups are required, so a missing id fails at construction. unbind clears
 * the target reference before nulling the two fields, so calling it a second time throws
 * IllegalStateException.
 */
package com.vallenix.android.module.gwy.guide.paper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.gwy.guide.R;

import butterknife.internal.Utils;

public class PaperSubjectSelectFragment_ViewBinding implements Unbinder {
    private PaperSubjectSelectFragment target;

    public PaperSubjectSelectFragment_ViewBinding(PaperSubjectSelectFragment target, View source) {
        this.target = target;

        // backImg is a plain View, so it uses findRequiredView without a class argument, unlike subjectList.
        target.backImg = Utils.findRequiredView(source, R.id.back, "field 'backImg'");
        target.subjectList = Utils.findRequiredViewAsType(source, R.id.subject_list, "field 'subjectList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PaperSubjectSelectFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backImg = null;
        target.subjectList = null;
    }
}
