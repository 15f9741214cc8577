/*
 * Binds the activity's question bar and view pager. The constructor looks both up by id in the
 * given view and assigns them to the activity's fields, failing if either is missing or has the
 * wrong type. unbind clears the fields.
 */
package com.vallenix.android.module.kaoyan.camp.exercise.question;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.view.ExerciseBar;

import butterknife.internal.Utils;

public class KYCampQuestionActivity_ViewBinding implements Unbinder {
  private KYCampQuestionActivity target;

  public KYCampQuestionActivity_ViewBinding(KYCampQuestionActivity target, View source) {
    this.target = target;

    target.questionBar = Utils.findRequiredViewAsType(source, R.id.question_bar, "field 'questionBar'", ExerciseBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    KYCampQuestionActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionBar = null;
    target.viewPager = null;
  }
}
