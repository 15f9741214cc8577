/*
 * Binds the five toolbar and content views from the given source view into the activity's fields
 * by id, using ButterKnife's required lookups, which throw when a view is missing or of the wrong
 * type. unbind nulls the same fields so the views can be released.
 */
package com.vallenix.android.smartpen.exercise;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ExerciseActivity_ViewBinding implements Unbinder {

    private ExerciseActivity target;

    public ExerciseActivity_ViewBinding(ExerciseActivity target, View source) {
        this.target = target;
        target.closeView = Utils.findRequiredView(source, R.id.bar_close, "field 'closeView'");
        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.bar_time_text, "field 'timeTextView'", TextView.class);
        target.answerCardView = Utils.findRequiredView(source, R.id.bar_answercard, "field 'answerCardView'");
        target.moreView = Utils.findRequiredView(source, R.id.bar_more, "field 'moreView'");
        target.pageContentView = Utils.findRequiredViewAsType(source, R.id.smartpen_content, "field 'pageContentView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ExerciseActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeView = null;
        target.timeTextView = null;
        target.answerCardView = null;
        target.moreView = null;
        target.pageContentView = null;
    }
}
