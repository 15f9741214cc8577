/*
 * Connects QuestionActivity's annotated view fields to the views under a given root, and releases
 * them again.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import unnamed.ThemeResources;
import butterknife.internal.Utils;

public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  /**
   * Looks up each of the six views by id and assigns it straight to the activity's field; a
   * missing required view makes the lookup throw, and the typed lookups also check the view's
   * class.
   */
  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
    this.target = target;

    target.scratchView = Utils.findRequiredViewAsType(source, ThemeResources.id.question_bar_scratch, "field 'scratchView'", ImageView.class);
    target.answerCardView = Utils.findRequiredView(source, ThemeResources.id.question_bar_answercard, "field 'answerCardView'");
    target.timerBar = Utils.findRequiredView(source, ThemeResources.id.question_bar_time, "field 'timerBar'");
    target.timerView = Utils.findRequiredViewAsType(source, ThemeResources.id.question_bar_time_text, "field 'timerView'", TextView.class);
    target.moreView = Utils.findRequiredView(source, ThemeResources.id.question_bar_more, "field 'moreView'");
    target.viewPager = Utils.findRequiredViewAsType(source, ThemeResources.id.question_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is nulled before the fields, so a second unbind finds null and throws
    // IllegalStateException instead of touching a released activity.
    QuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("QuestionActivity has been unbound (BUTTER_KNIFE_CLASS)");
    this.target = null;


    target.scratchView = null;
    target.answerCardView = null;
    target.timerBar = null;
    target.timerView = null;
    target.moreView = null;
    target.viewPager = null;
  }
}
