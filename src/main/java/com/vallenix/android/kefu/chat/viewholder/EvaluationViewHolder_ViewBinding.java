/*
 * Connects EvaluationViewHolder's rating bar, submit button and status text to views found by id
 * under the row's root view, and clears them on unbind. A binding instance can be unbound only
 * once.
 */
package com.vallenix.android.kefu.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.kefu.R;
import com.vallenix.android.ui.RatingBar;

import butterknife.internal.Utils;

public class EvaluationViewHolder_ViewBinding implements Unbinder {
  private EvaluationViewHolder target;

  public EvaluationViewHolder_ViewBinding(EvaluationViewHolder target, View view) {
    this.target = target;

    // The rating bar is cast to the app's own RatingBar class, which provides the score and
    // scroll-select methods the holder calls.
    target.ratingBar = Utils.findRequiredViewAsType(view, R.id.evaluation_rating_bar, "field 'ratingBar'", RatingBar.class);
    target.submitView = Utils.findRequiredViewAsType(view, R.id.evaluation_submit, "field 'submitView'", TextView.class);
    target.statusView = Utils.findRequiredViewAsType(view, R.id.evaluation_status, "field 'statusView'", TextView.class);
  }

  @Override
  public void unbind() {
    EvaluationViewHolder target = this.target;
    // Calling unbind again after the fields were cleared throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingBar = null;
    target.submitView = null;
    target.statusView = null;
  }
}
