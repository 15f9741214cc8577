/*
 * Connects ScoreTeacherActivity's view fields to views found in a source view and clears them
 * again. The constructor must run before the activity touches those fields, and unbind may run
 * only once.
 */
package com.vallenix.android.module.interview_qa.student.evaluation;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.ui.RatingBar;

import butterknife.internal.Utils;

public class ScoreTeacherActivity_ViewBinding implements Unbinder {
    private ScoreTeacherActivity target;

    public ScoreTeacherActivity_ViewBinding(ScoreTeacherActivity target, View source) {
        this.target = target;

        // Each lookup needs a view with the given id and type; the quoted field name is used to
        // describe a failed lookup.
        target.scoreBar = Utils.findRequiredViewAsType(source, R.id.score_bar, "field 'scoreBar'", RatingBar.class);
        target.inputContainer = Utils.findRequiredViewAsType(source, R.id.input_container, "field 'inputContainer'", LinearLayout.class);
        target.evaluateScoreView = Utils.findRequiredViewAsType(source, R.id.evaluate_score, "field 'evaluateScoreView'", TextView.class);
        target.inputView = Utils.findRequiredViewAsType(source, R.id.input, "field 'inputView'", EditText.class);
        target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        ScoreTeacherActivity target = this.target;
        // A second unbind throws because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scoreBar = null;
        target.inputContainer = null;
        target.evaluateScoreView = null;
        target.inputView = null;
        target.submitBtn = null;
    }
}
