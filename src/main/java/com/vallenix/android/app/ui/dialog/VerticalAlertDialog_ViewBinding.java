/*
 * Connects a VerticalAlertDialog's view fields to the views under a source root, and detaches them
 * again later. The constructor assigns every bound field at once; unbind clears them and may run
 * only once.
 */
package com.vallenix.android.app.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.ui.RoundCornerButton;

import butterknife.internal.Utils;

public class VerticalAlertDialog_ViewBinding implements Unbinder {
  private VerticalAlertDialog target;

  public VerticalAlertDialog_ViewBinding(VerticalAlertDialog target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing, so any custom layout given to the dialog must
    // hold all five ids. The AsType variants also check each view's class.
    target.maskView = Utils.findRequiredView(source, R.id.dialog_mask, "field 'maskView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'messageView'", TextView.class);
    target.positiveBtn = Utils.findRequiredViewAsType(source, R.id.dialog_positive_btn, "field 'positiveBtn'", RoundCornerButton.class);
    target.negativeBtn = Utils.findRequiredViewAsType(source, R.id.dialog_negative_btn, "field 'negativeBtn'", RoundCornerButton.class);
  }

  @Override
  public void unbind() {
    VerticalAlertDialog target = this.target;
    // A second unbind fails fast instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maskView = null;
    target.titleView = null;
    target.messageView = null;
    target.positiveBtn = null;
    target.negativeBtn = null;
  }
}
