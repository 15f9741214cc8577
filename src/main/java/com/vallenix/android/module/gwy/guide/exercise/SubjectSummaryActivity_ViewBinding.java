/*
 * Attaches SubjectSummaryActivity's back, title, summary and exercise fields to views looked up by
 * id in the given root view. Each lookup is required and typed, so a missing id or a view of the
 * wrong class fails here instead of surfacing later as a null. unbind first nulls the target
 * reference, which makes a second call throw IllegalStateException, and then clears all four
 * fields.
 */
package com.vallenix.android.module.gwy.guide.exercise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.gwy.guide.R;

import butterknife.internal.Utils;

public class SubjectSummaryActivity_ViewBinding implements Unbinder {
    private SubjectSummaryActivity target;

    public SubjectSummaryActivity_ViewBinding(SubjectSummaryActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
        target.exercise = Utils.findRequiredViewAsType(source, R.id.exercise, "field 'exercise'", TextView.class);
    }

    @Override
    public void unbind() {
        SubjectSummaryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.title = null;
        target.summary = null;
        target.exercise = null;
    }
}
