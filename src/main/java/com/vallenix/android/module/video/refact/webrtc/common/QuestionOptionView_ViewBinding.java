/*
 * Fills QuestionOptionView's seven view fields from the layout it inflated into itself;
 * ButterKnife.bind(this) in QuestionOptionView.init finds this class by name. rootView,
 * collapseView, expandView and contentArea are looked up as plain Views, and the other three are
 * checked against their declared types. A missing id or a wrong type makes the lookup fail at bind
 * time. unbind nulls every field and the target, so a second call throws IllegalStateException.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.vallenix.android.ui.RoundCornerButton;

import butterknife.internal.Utils;

public class QuestionOptionView_ViewBinding implements Unbinder {
  private QuestionOptionView target;

  public QuestionOptionView_ViewBinding(QuestionOptionView target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.question_view_root, "field 'rootView'");
    target.collapseView = Utils.findRequiredView(source, R.id.question_collapse, "field 'collapseView'");
    target.expandView = Utils.findRequiredView(source, R.id.question_expand, "field 'expandView'");
    target.contentArea = Utils.findRequiredView(source, R.id.question_content_area, "field 'contentArea'");
    target.optionScrollView = Utils.findRequiredViewAsType(source, R.id.question_option_container_scroll, "field 'optionScrollView'", HorizontalScrollView.class);
    target.optionContainer = Utils.findRequiredViewAsType(source, R.id.question_option_container, "field 'optionContainer'", LinearLayout.class);
    target.submitView = Utils.findRequiredViewAsType(source, R.id.question_submit, "field 'submitView'", RoundCornerButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionOptionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so a repeat call fails the null check
    // above instead of clearing the fields again.
    this.target = null;

    target.rootView = null;
    target.collapseView = null;
    target.expandView = null;
    target.contentArea = null;
    target.optionScrollView = null;
    target.optionContainer = null;
    target.submitView = null;
  }
}
