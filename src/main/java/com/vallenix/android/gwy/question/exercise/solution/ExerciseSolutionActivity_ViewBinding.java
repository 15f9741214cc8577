/*
 * Binds solution_view_pager into ExerciseSolutionActivity.viewPager, requiring the view to exist
 * and be a ViewPager. unbind clears the field and the target; calling it a second time throws
 * IllegalStateException.
 */
package com.vallenix.android.gwy.question.exercise.solution;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;

import butterknife.internal.Utils;

public class ExerciseSolutionActivity_ViewBinding implements Unbinder {
    private ExerciseSolutionActivity target;

    public ExerciseSolutionActivity_ViewBinding(ExerciseSolutionActivity target, View source) {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(source,
                R.id.solution_view_pager, "field 'viewPager'",
                ViewPager.class);
    }

    @Override
    public void unbind() {
        ExerciseSolutionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
