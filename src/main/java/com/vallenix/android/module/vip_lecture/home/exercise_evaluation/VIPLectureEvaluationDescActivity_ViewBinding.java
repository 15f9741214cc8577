/*
 * Connects the description activity's three TextView fields to views found under a source view,
 * and clears them again in unbind.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_evaluation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip_lecture.R;

import butterknife.internal.Utils;

public class VIPLectureEvaluationDescActivity_ViewBinding implements Unbinder {
    private VIPLectureEvaluationDescActivity target;

    public VIPLectureEvaluationDescActivity_ViewBinding(VIPLectureEvaluationDescActivity target, View source) {
        this.target = target;
        // Each lookup throws if the id is not found or the view is not a TextView, and the error
        // message names the field.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.descView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descView'", TextView.class);
        target.confirmView = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirmView'", TextView.class);
    }

    @Override
    public void unbind() {
        VIPLectureEvaluationDescActivity target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of silently
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.descView = null;
        target.confirmView = null;
    }
}
