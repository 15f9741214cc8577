/*
 * Assigns the nine @BindView fields of VerificationLoginActivity by looking each id up in the
 * source view, and sets them to null again in unbind. The findRequiredView calls throw, naming the
 * quoted field, when an id is missing or has the wrong type. A layout without one of these views
 * therefore fails at binding time, not on first use.
 */
package com.vallenix.android.module.account.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;
import com.vallenix.android.module.account.common.VeriCodeCountDownView;

import butterknife.internal.Utils;

public class VerificationLoginActivity_ViewBinding implements Unbinder {
  private VerificationLoginActivity target;

  public VerificationLoginActivity_ViewBinding(VerificationLoginActivity target, View source) {
    this.target = target;

    target.backImg = Utils.findRequiredViewAsType(source, R.id.back, "field 'backImg'", ImageView.class);
    target.phoneNumberInput = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'phoneNumberInput'", LoginInputCell.class);
    target.verifyCodeInput = Utils.findRequiredViewAsType(source, R.id.input_verify_code, "field 'verifyCodeInput'", LoginInputCell.class);
    target.sendVerifyCodeBtn = Utils.findRequiredViewAsType(source, R.id.verify_code_btn, "field 'sendVerifyCodeBtn'", VeriCodeCountDownView.class);
    target.verifyLoginBtn = Utils.findRequiredViewAsType(source, R.id.verify_login, "field 'verifyLoginBtn'", SubmitButton.class);
    target.passwordLoginBtn = Utils.findRequiredViewAsType(source, R.id.password_login, "field 'passwordLoginBtn'", TextView.class);
    // agreementLink and privacyLink are plain View fields, so they need no type check.
    target.agreementLink = Utils.findRequiredView(source, R.id.user_agreement_link, "field 'agreementLink'");
    target.privacyLink = Utils.findRequiredView(source, R.id.privacy_link, "field 'privacyLink'");
    target.privacyCheckbox = Utils.findRequiredViewAsType(source, R.id.privacy_checkbox, "field 'privacyCheckbox'", ImageView.class);
  }

  @Override
  public void unbind() {
    VerificationLoginActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity code that reads these fields after unbind will see null.
    target.backImg = null;
    target.phoneNumberInput = null;
    target.verifyCodeInput = null;
    target.sendVerifyCodeBtn = null;
    target.verifyLoginBtn = null;
    target.passwordLoginBtn = null;
    target.agreementLink = null;
    target.privacyLink = null;
    target.privacyCheckbox = null;
  }
}
