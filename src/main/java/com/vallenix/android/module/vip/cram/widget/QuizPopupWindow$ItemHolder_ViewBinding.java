/*
 * Fills the quiz row holder's name field from the R.id.name TextView in the given view, throwing
 * if that view is missing or not a TextView, and nulls it on unbind.
 */
package com.vallenix.android.module.vip.cram.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public final class QuizPopupWindow$ItemHolder_ViewBinding implements Unbinder {
  private QuizPopupWindow.ItemHolder target;

  public QuizPopupWindow$ItemHolder_ViewBinding(QuizPopupWindow.ItemHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    QuizPopupWindow.ItemHolder target = this.target;
    // Unbinding twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
