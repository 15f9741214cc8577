/*
 * Binds SolutionActivity's six view fields to the views in its layout and clears them on unbind.
 * The constructor looks up each id in source and writes the result straight into the activity's
 * package-private fields. findRequiredView and findRequiredViewAsType throw an exception naming
 * the field when the id is absent or, for the typed form, the view has another class.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.gwy.question.R;

import butterknife.internal.Utils;

public class SolutionActivity_ViewBinding implements Unbinder {
    private com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise.SolutionActivity target;

    public SolutionActivity_ViewBinding(com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise.SolutionActivity target, View source) {
        this.target = target;

        target.backView = Utils.findRequiredView(source, R.id.title_bar_back, "field 'backView'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleView'", TextView.class);
        target.timeWrapperView = Utils.findRequiredView(source, R.id.title_bar_time_wrapper, "field 'timeWrapperView'");
        target.timeView = Utils.findRequiredViewAsType(source, R.id.question_bar_time_text, "field 'timeView'", TextView.class);
        target.indexView = Utils.findRequiredViewAsType(source, R.id.question_index, "field 'indexView'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", FbViewPager.class);
    }

    @Override
    public void unbind() {
        // release the bound views
        com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise.SolutionActivity target = this.target;
        // target is dropped before the fields are cleared, so this binding keeps no reference to
        // the activity afterwards.
        this.target = null;

        target.backView = null;
        target.titleView = null;
        target.timeWrapperView = null;
        target.timeView = null;
        target.indexView = null;
        target.viewPager = null;
    }
}
