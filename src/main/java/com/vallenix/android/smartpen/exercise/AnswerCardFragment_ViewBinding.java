/*
 * Fills the five view fields of an AnswerCardFragment by id from a root view, and clears them
 * again on unbind. Each lookup fails at once if its view is missing from the layout or has the
 * wrong type.
 */
package com.vallenix.android.smartpen.exercise;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.view.QuestionIndexView;

import butterknife.internal.Utils;

public class AnswerCardFragment_ViewBinding implements Unbinder {
  private AnswerCardFragment target;

  public AnswerCardFragment_ViewBinding(AnswerCardFragment target, View source) {
    this.target = target;

    target.barCloseView = Utils.findRequiredView(source, R.id.answer_card_bar_close, "field 'barCloseView'");
    target.barTimeView = Utils.findRequiredViewAsType(source, R.id.bar_time_text, "field 'barTimeView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.answer_card_title, "field 'titleView'", QuestionIndexView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.answer_card_recycler, "field 'recyclerView'", RecyclerView.class);
    target.submitView = Utils.findRequiredView(source, R.id.answer_card_submit, "field 'submitView'");
  }

  @Override
  public void unbind() {
    AnswerCardFragment target = this.target;
    // unbind can run once per binding; a second call throws, because the target was set to null by
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barCloseView = null;
    target.barTimeView = null;
    target.titleView = null;
    target.recyclerView = null;
    target.submitView = null;
  }
}
