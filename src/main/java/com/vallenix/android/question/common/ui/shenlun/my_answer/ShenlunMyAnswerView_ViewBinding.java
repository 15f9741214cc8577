/*
 * ButterKnife binding that fills ShenlunMyAnswerView's four @BindView fields from the inflated
 * source view, and clears them again in unbind.
 */
package com.vallenix.android.question.common.ui.shenlun.my_answer;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;
import com.vallenix.android.ubb.UbbView;

import butterknife.internal.Utils;

public class ShenlunMyAnswerView_ViewBinding implements Unbinder {
  private ShenlunMyAnswerView target;

  public ShenlunMyAnswerView_ViewBinding(ShenlunMyAnswerView target, View source) {
    this.target = target;

    // Each lookup is required. A missing id or a view of another type throws, and the error
    // message names the field.
    target.myAnswerView = Utils.findRequiredViewAsType(source, R.id.my_answer_view, "field 'myAnswerView'", UbbView.class);
    target.scoreContainer = Utils.findRequiredViewAsType(source, R.id.score_container, "field 'scoreContainer'", ViewGroup.class);
    target.diagnoseContainer = Utils.findRequiredViewAsType(source, R.id.diagnose_container, "field 'diagnoseContainer'", ViewGroup.class);
    target.diagnoseView = Utils.findRequiredViewAsType(source, R.id.diagnose_view, "field 'diagnoseView'", ShenlunMyAnswerDiagnoseView.class);
  }

  @Override
  public void unbind() {
    ShenlunMyAnswerView target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myAnswerView = null;
    target.scoreContainer = null;
    target.diagnoseContainer = null;
    target.diagnoseView = null;
  }
}
