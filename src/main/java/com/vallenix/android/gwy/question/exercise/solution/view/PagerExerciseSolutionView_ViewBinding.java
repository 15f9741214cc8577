/*
 * Fills the seven @BindView fields of PagerExerciseSolutionView by id from a source view, and
 * fails with the quoted field name when a view is missing or has the wrong type.
 */
package com.vallenix.android.gwy.question.exercise.solution.view;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.view.QuestionIndexView;

import butterknife.internal.Utils;

public class PagerExerciseSolutionView_ViewBinding implements Unbinder {
  private PagerExerciseSolutionView target;

  public PagerExerciseSolutionView_ViewBinding(PagerExerciseSolutionView target, View source) {
    this.target = target;

    target.barDownload = Utils.findRequiredView(source, R.id.question_bar_download, "field 'barDownload'");
    target.answerCardView = Utils.findRequiredViewAsType(source, R.id.question_bar_answercard, "field 'answerCardView'", ImageView.class);
    target.favoriteView = Utils.findRequiredViewAsType(source, R.id.question_bar_favorite, "field 'favoriteView'", ImageView.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.question_bar_more, "field 'moreView'", ImageView.class);
    target.solutionBarView = Utils.findRequiredView(source, R.id.solution_bar, "field 'solutionBarView'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.solution_view_pager, "field 'viewPager'", ViewPager.class);
    target.questionIndex = Utils.findRequiredViewAsType(source, R.id.question_index, "field 'questionIndex'", QuestionIndexView.class);
  }

  @Override
  public void unbind() {
    // Only the target reference is dropped; the views already assigned to the target's fields stay
    // in place.
    this.target = null;
  }
}
