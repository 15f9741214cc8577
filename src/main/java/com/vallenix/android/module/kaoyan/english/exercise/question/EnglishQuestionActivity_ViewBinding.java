/*
 * Binds the views of an EnglishQuestionActivity to its fields by looking up IDs in a source view,
 * and clears those fields again on unbind. The constructor must run before unbind, and unbind
 * works only once per instance.
 */
package com.vallenix.android.module.kaoyan.english.exercise.question;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.question.common.view.ExerciseBar;

import butterknife.internal.Utils;

public class EnglishQuestionActivity_ViewBinding implements Unbinder {
  private EnglishQuestionActivity target;

  /**
   * Each lookup is a required one, so a layout that lacks any of these IDs makes the binding fail
   * with the quoted field name rather than leave a null field.
   */
  public EnglishQuestionActivity_ViewBinding(EnglishQuestionActivity target, View source) {
    this.target = target;

    target.barDownload = Utils.findRequiredView(source, R.id.question_bar_download, "field 'barDownload'");
    target.barScratch = Utils.findRequiredView(source, R.id.question_bar_scratch, "field 'barScratch'");
    target.barAnswerCard = Utils.findRequiredView(source, R.id.question_bar_answercard, "field 'barAnswerCard'");
    target.questionBar = Utils.findRequiredViewAsType(source, R.id.question_bar, "field 'questionBar'", ExerciseBar.class);
    target.barMore = Utils.findRequiredView(source, R.id.question_bar_more, "field 'barMore'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    EnglishQuestionActivity target = this.target;
    // The target reference is cleared first, so a second call to unbind reaches this throw instead
    // of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barDownload = null;
    target.barScratch = null;
    target.barAnswerCard = null;
    target.questionBar = null;
    target.barMore = null;
    target.viewPager = null;
  }
}
