/*
 * Butter Knife view binding for ReciteExerciseActivity: it looks up each required bar view, the
 * pager, the question bar and the index view by id and assigns them to the activity's fields. The
 * constructor must run after the layout is set, and unbind releases the activity reference.
 */
package com.vallenix.android.gwy.question.exercise.recite;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.question.common.view.QuestionIndexView;

import butterknife.internal.Utils;

public class ReciteExerciseActivity_ViewBinding implements Unbinder {
    /**
     * Held only so that unbind can tell whether the binding has already been cleared.
     */
    private ReciteExerciseActivity target;

    public ReciteExerciseActivity_ViewBinding(ReciteExerciseActivity reciteExerciseActivity, View view) {
        this.target = reciteExerciseActivity;
        // findRequiredView throws if the id is missing from the layout, so a layout without these
        // views fails here at bind time.
        reciteExerciseActivity.barDownload = Utils.findRequiredView(view, R.id.question_bar_download, "field 'barDownload'");
        reciteExerciseActivity.barScratch = Utils.findRequiredView(view, R.id.question_bar_scratch, "field 'barScratch'");
        reciteExerciseActivity.barAnswerCard = Utils.findRequiredView(view, R.id.question_bar_answercard, "field 'barAnswerCard'");
        reciteExerciseActivity.barMore = Utils.findRequiredView(view, R.id.question_bar_more, "field 'barMore'");
        // The AsType lookups also check the view's class against the field's type.
        reciteExerciseActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        reciteExerciseActivity.questionBar = Utils.findRequiredViewAsType(view, R.id.question_bar, "field 'questionBar'", ExerciseBar.class);
        reciteExerciseActivity.questionIndex = Utils.findRequiredViewAsType(view, R.id.question_index, "field 'questionIndex'", QuestionIndexView.class);
    }

    @Override
    public void unbind() {
        ReciteExerciseActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Only the target reference is cleared. The activity's fields keep the views that were
        // assigned.
        this.target = null;
    }
}
