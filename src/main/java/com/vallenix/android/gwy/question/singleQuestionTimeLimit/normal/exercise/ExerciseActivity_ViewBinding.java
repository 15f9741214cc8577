/*
 * Looks up each of the activity's views by id and assigns it to the matching field, casting the
 * ones that need a concrete type. unbind clears those fields again.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.normal.exercise;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.question.common.view.QuestionIndexView;

import butterknife.internal.Utils;

public class ExerciseActivity_ViewBinding implements Unbinder {
    private ExerciseActivity target;
    
    public ExerciseActivity_ViewBinding(ExerciseActivity target, View source) {
        this.target = target;
        // findRequiredView fails if the id is missing from the layout, and the quoted field name
        // appears in that error.
        target.barDownload = Utils.findRequiredView(source, R.id.question_bar_download, "field 'barDownload'");
        target.barScratch = Utils.findRequiredView(source, R.id.question_bar_scratch, "field 'barScratch'");
        target.barAnswerCard = Utils.findRequiredView(source, R.id.question_bar_answercard,
                "field 'barAnswerCard'");
        target.exerciseBar = Utils
                .findRequiredViewAsType(source, R.id.question_bar, "field 'exerciseBar'", ExerciseBar.class);
        target.barMore = Utils.findRequiredView(source, R.id.question_bar_more, "field 'barMore'");
        target.viewPager = Utils
                .findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", FbViewPager.class);
        target.questionIndexView = Utils
                .findRequiredViewAsType(source, R.id.question_index, "field 'questionIndexView'",
                        QuestionIndexView.class);
    }
    
    @Override
    public void unbind() {
        ExerciseActivity target = this.target;
        // A second unbind call throws, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            
            target.barDownload = null;
            target.barScratch = null;
            target.barAnswerCard = null;
            target.exerciseBar = null;
            target.barMore = null;
            target.viewPager = null;
            target.questionIndexView = null;
        }
    }
}
