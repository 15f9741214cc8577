/*
 * Fills the submit and more fields of `SingleQuestionExerciseView` from a source view, and clears
 * them on unbind.
 */
package com.vallenix.android.gwy.question.exercise.question.view;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;

import butterknife.internal.Utils;

public class SingleQuestionExerciseView_ViewBinding implements Unbinder {
    private SingleQuestionExerciseView target;

    public SingleQuestionExerciseView_ViewBinding(SingleQuestionExerciseView target, View source) {
        this.target = target;

        // Both lookups fail with an exception when the inflated bar menu lacks these ids.
        target.barSubmit = Utils.findRequiredView(source, R.id.question_bar_submit, "field 'barSubmit'");
        target.barMore = Utils.findRequiredView(source, R.id.question_bar_more, "field 'barMore'");
    }

    @Override
    public void unbind() {
        SingleQuestionExerciseView target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.barSubmit = null;
        target.barMore = null;
    }
}
