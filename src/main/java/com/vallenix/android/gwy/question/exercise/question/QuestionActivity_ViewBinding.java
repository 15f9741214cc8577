/*
 * Binds QuestionActivity's question bar and view pager to views found under the given root,
 * failing if either id is missing, and clears both fields on unbind.
 */
package com.vallenix.android.gwy.question.exercise.question;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.view.ExerciseBar;

import butterknife.internal.Utils;

public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
    this.target = target;

    target.questionBar = Utils.findRequiredViewAsType(source, R.id.question_bar, "field 'questionBar'", ExerciseBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    QuestionActivity target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionBar = null;
    target.viewPager = null;
  }
}
