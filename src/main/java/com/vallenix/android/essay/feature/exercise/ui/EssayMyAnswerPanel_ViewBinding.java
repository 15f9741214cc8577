/*
 * Binds EssayMyAnswerPanel's text field and smartpen image field to the required views with their
 * ids, checking each view's type. unbind nulls both fields and drops the target, so a second call
 * throws IllegalStateException.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssayMyAnswerPanel_ViewBinding implements Unbinder {
  private EssayMyAnswerPanel target;

  public EssayMyAnswerPanel_ViewBinding(EssayMyAnswerPanel target, View source) {
    this.target = target;

    target.myAnswerView = Utils.findRequiredViewAsType(source, R.id.my_answer_view, "field 'myAnswerView'", TextView.class);
    target.smartpenView = Utils.findRequiredViewAsType(source, R.id.question_answer_smartpen, "field 'smartpenView'", SubsamplingScaleImageView.class);
  }

  @Override
  public void unbind() {
    EssayMyAnswerPanel target = this.target;
    // The check and the nulling right after it let the fields be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myAnswerView = null;
    target.smartpenView = null;
  }
}
