/*
 * Binds the evaluation fragment's welcome TextView and modules LinearLayout from a source view,
 * and clears both in unbind.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_evaluation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip_lecture.R;

import butterknife.internal.Utils;

public class VIPLectureEvaluationFragment_ViewBinding implements Unbinder {
    private VIPLectureEvaluationFragment target;

    public VIPLectureEvaluationFragment_ViewBinding(VIPLectureEvaluationFragment target, View source) {
        this.target = target;
        // Throws if either id is missing or the view has the wrong type, and the quoted field name
        // appears in that error.
        target.welcomeView = Utils.findRequiredViewAsType(source, R.id.welcome, "field 'welcomeView'", TextView.class);
        target.modulesContainer = Utils.findRequiredViewAsType(source, R.id.modules_container, "field 'modulesContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        VIPLectureEvaluationFragment target = this.target;
        // Nulling target before the fields makes a repeat unbind fail with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.welcomeView = null;
        target.modulesContainer = null;
    }
}
