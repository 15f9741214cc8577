/*
 * Assigns PasswordResetActivity's six view fields from a source view by resource id, casting the
 * four input and button fields to their declared types, and nulls every one of them in unbind.
 * Each lookup is required, so a layout missing any of these ids fails at bind time with the quoted
 * field name in the message. unbind drops its target reference before clearing the fields, so a
 * second call throws IllegalStateException.
 */
package com.vallenix.android.module.account.user;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;

import butterknife.internal.Utils;

public class PasswordResetActivity_ViewBinding implements Unbinder {
  private PasswordResetActivity target;

  public PasswordResetActivity_ViewBinding(PasswordResetActivity target, View source) {
    this.target = target;

    // The back button and the tip are bound as plain Views, since the activity only sets a click
    // listener on one and visibility on the other.
    target.backBtn = Utils.findRequiredView(source, R.id.back, "field 'backBtn'");
    target.oldPasswordInput = Utils.findRequiredViewAsType(source, R.id.input_password_old, "field 'oldPasswordInput'", LoginInputCell.class);
    target.newPasswordInput = Utils.findRequiredViewAsType(source, R.id.input_password_new, "field 'newPasswordInput'", LoginInputCell.class);
    target.newPasswordConfirmInput = Utils.findRequiredViewAsType(source, R.id.input_password_new_confirm, "field 'newPasswordConfirmInput'", LoginInputCell.class);
    target.commitBtn = Utils.findRequiredViewAsType(source, R.id.commit, "field 'commitBtn'", SubmitButton.class);
    target.simplePasswordTipView = Utils.findRequiredView(source, R.id.simple_password_tip, "field 'simplePasswordTipView'");
  }

  @Override
  public void unbind() {
    PasswordResetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.oldPasswordInput = null;
    target.newPasswordInput = null;
    target.newPasswordConfirmInput = null;
    target.commitBtn = null;
    target.simplePasswordTipView = null;
  }
}
