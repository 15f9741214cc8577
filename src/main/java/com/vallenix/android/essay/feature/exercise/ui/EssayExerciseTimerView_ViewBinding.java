/*
 * Binds EssayExerciseTimerView's timer text field to the required view with its id, and unbind
 * clears it. A second unbind throws IllegalStateException.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssayExerciseTimerView_ViewBinding implements Unbinder {
  private EssayExerciseTimerView target;

  public EssayExerciseTimerView_ViewBinding(EssayExerciseTimerView target, View source) {
    this.target = target;

    target.timerTextView = Utils.findRequiredViewAsType(source, R.id.timer_text_view, "field 'timerTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    EssayExerciseTimerView target = this.target;
    // The target is cleared right after this check, which is what makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timerTextView = null;
  }
}
