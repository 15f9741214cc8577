/*
 * Fills the card fragment's view fields with views found by id in the inflated layout, and clears
 * them again on unbind. The binder must be built after inflation, since each lookup needs its view
 * to exist with the expected type.
 */
package com.vallenix.android.question.common.answercard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class QuestionAnswerCardFragment_ViewBinding implements Unbinder {
  private QuestionAnswerCardFragment target;

  public QuestionAnswerCardFragment_ViewBinding(QuestionAnswerCardFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout that drops these ids fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.answer_card_recycler, "field 'recyclerView'", RecyclerView.class);
    target.submitView = Utils.findRequiredViewAsType(source, R.id.answer_card_submit, "field 'submitView'", TextView.class);
    target.sceneRoot = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'sceneRoot'", ViewGroup.class);
    target.contentGroup = Utils.findRequiredViewAsType(source, R.id.content_group, "field 'contentGroup'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    QuestionAnswerCardFragment target = this.target;
    // A second unbind throws instead of doing nothing, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.submitView = null;
    target.sceneRoot = null;
    target.contentGroup = null;
  }
}
