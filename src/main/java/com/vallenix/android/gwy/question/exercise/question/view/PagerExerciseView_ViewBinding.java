/*
 * Fills the eight `@BindView` fields of `PagerExerciseView` from a source view, and clears them
 * again on unbind.
 */
package com.vallenix.android.gwy.question.exercise.question.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.question.common.view.QuestionIndexView;

import butterknife.internal.Utils;

public class PagerExerciseView_ViewBinding implements Unbinder {
    private PagerExerciseView target;

    public PagerExerciseView_ViewBinding(PagerExerciseView target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field when the id is absent from the
        // source view, so every bar item must exist in the layout.
        target.barDownload = Utils.findRequiredView(source, R.id.question_bar_download, "field 'barDownload'");
        target.barScratch = Utils.findRequiredView(source, R.id.question_bar_scratch, "field 'barScratch'");
        target.barAnswerCard = Utils.findRequiredView(source, R.id.question_bar_answercard, "field 'barAnswerCard'");
        target.barMore = Utils.findRequiredView(source, R.id.question_bar_more, "field 'barMore'");
        target.barMark = Utils.findRequiredView(source, R.id.question_bar_mark, "field 'barMark'");
        target.exerciseBar = Utils.findRequiredViewAsType(source, R.id.question_bar, "field 'exerciseBar'", ExerciseBar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.questionIndex = Utils.findRequiredViewAsType(source, R.id.question_index, "field 'questionIndex'", QuestionIndexView.class);
    }

    @Override
    public void unbind() {
        PagerExerciseView target = this.target;
        // Unbinding works only once. A second call throws because the target reference has already
        // been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the view's null checks on `viewPager` make page moves, animations and index
        // reads do nothing.
        target.barDownload = null;
        target.barScratch = null;
        target.barAnswerCard = null;
        target.barMore = null;
        target.barMark = null;
        target.exerciseBar = null;
        target.viewPager = null;
        target.questionIndex = null;
    }
}
