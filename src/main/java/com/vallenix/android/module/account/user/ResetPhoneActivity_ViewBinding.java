/*
 * Assigns ResetPhoneActivity's five view fields from a source view, each by resource id and cast
 * to its declared type, and sets them back to null in unbind. A layout missing any of these ids
 * fails at bind time with the quoted field name in the message. unbind clears its target reference
 * before the fields, so calling it a second time throws IllegalStateException instead of touching
 * the activity.
 */
package com.vallenix.android.module.account.user;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;
import com.vallenix.android.module.account.common.VeriCodeCountDownView;

import butterknife.internal.Utils;

public class ResetPhoneActivity_ViewBinding implements Unbinder {
  private ResetPhoneActivity target;

  public ResetPhoneActivity_ViewBinding(ResetPhoneActivity target, View source) {
    this.target = target;

    // The back view is cast to ImageView to match the activity field, so the view at R.id.back
    // must be an ImageView or binding fails.
    target.backImg = Utils.findRequiredViewAsType(source, R.id.back, "field 'backImg'", ImageView.class);
    target.newMobileInput = Utils.findRequiredViewAsType(source, R.id.input_new_mobile, "field 'newMobileInput'", LoginInputCell.class);
    target.verifyCodeInput = Utils.findRequiredViewAsType(source, R.id.input_verify_code, "field 'verifyCodeInput'", LoginInputCell.class);
    target.sendVerifyCodeBtn = Utils.findRequiredViewAsType(source, R.id.verify_code_btn, "field 'sendVerifyCodeBtn'", VeriCodeCountDownView.class);
    target.finishBtn = Utils.findRequiredViewAsType(source, R.id.finish_btn, "field 'finishBtn'", SubmitButton.class);
  }

  @Override
  public void unbind() {
    ResetPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.newMobileInput = null;
    target.verifyCodeInput = null;
    target.sendVerifyCodeBtn = null;
    target.finishBtn = null;
  }
}
