/*
 * Wires AnswerCorrectRatePanel's three text fields for ButterKnife. The constructor finds each
 * view by id under the source view and stores it on the target, and unbind sets those fields back
 * to null.
 */
package com.vallenix.android.question.common.view.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class AnswerCorrectRatePanel_ViewBinding implements Unbinder {
  private AnswerCorrectRatePanel target;

  @UiThread
  public AnswerCorrectRatePanel_ViewBinding(AnswerCorrectRatePanel target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view that is not a TextView, fails here with the
    // quoted field name in the message.
    target.correctRateMaxView = Utils.findRequiredViewAsType(source, R.id.correctRateMax, "field 'correctRateMaxView'", TextView.class);
    target.correctRateAvgView = Utils.findRequiredViewAsType(source, R.id.correctRateAvg, "field 'correctRateAvgView'", TextView.class);
    target.correctRateBeatView = Utils.findRequiredViewAsType(source, R.id.correctRateBeat, "field 'correctRateBeatView'", TextView.class);
  }

  @Override
  public void unbind() {
    AnswerCorrectRatePanel target = this.target;
    // The target is cleared before the fields, so unbind works only once and any repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.correctRateMaxView = null;
    target.correctRateAvgView = null;
    target.correctRateBeatView = null;
  }
}
