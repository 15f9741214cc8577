/*
 * Binds the activity's five annotated view fields to views from the given source root by id, and
 * clears them again on unbind.
 */
package com.vallenix.android.module.kaoyan.english.exercise.solution;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;

import butterknife.internal.Utils;

public class EnglishSolutionActivity_ViewBinding implements Unbinder {
  private EnglishSolutionActivity target;

  /**
   * Each lookup is required, so a layout missing any of these ids fails here rather than leaving a
   * null field.
   */
  public EnglishSolutionActivity_ViewBinding(EnglishSolutionActivity target, View source) {
    this.target = target;

    target.barDownload = Utils.findRequiredView(source, R.id.question_bar_download, "field 'barDownload'");
    target.answerCardView = Utils.findRequiredViewAsType(source, R.id.question_bar_answercard, "field 'answerCardView'", ImageView.class);
    target.favoriteView = Utils.findRequiredViewAsType(source, R.id.question_bar_favorite, "field 'favoriteView'", ImageView.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.question_bar_more, "field 'moreView'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.solution_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    EnglishSolutionActivity target = this.target;
    // A second unbind throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barDownload = null;
    target.answerCardView = null;
    target.favoriteView = null;
    target.moreView = null;
    target.viewPager = null;
  }
}
