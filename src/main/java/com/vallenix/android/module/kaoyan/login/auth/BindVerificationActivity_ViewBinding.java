/*
 * Looks up each bound view of BindVerificationActivity in the source view by id and assigns it to
 * the matching field, passing the field name for error reporting. unbind only drops the target
 * reference, so the view fields keep their values.
 */
package com.vallenix.android.module.kaoyan.login.auth;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;
import com.vallenix.android.module.account.common.VeriCodeCountDownView;

import butterknife.internal.Utils;

public class BindVerificationActivity_ViewBinding implements Unbinder {

    /**
     * Held only so unbind can null it; the constructor writes the fields straight through the
     * parameter.
     */
    private BindVerificationActivity target;

    public BindVerificationActivity_ViewBinding(BindVerificationActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing or the view has another type, so a
        // layout change surfaces here at bind time.
        target.backImg = Utils.findRequiredViewAsType(source, R.id.back, "field 'backImg'", ImageView.class);
        target.phoneNumberInput = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'phoneNumberInput'", LoginInputCell.class);
        target.verifyCodeInput = Utils.findRequiredViewAsType(source, R.id.input_verify_code, "field 'verifyCodeInput'", LoginInputCell.class);
        target.sendVerifyCodeBtn = Utils.findRequiredViewAsType(source, R.id.verify_code_btn, "field 'sendVerifyCodeBtn'", VeriCodeCountDownView.class);
        target.verifyLoginBtn = Utils.findRequiredViewAsType(source, R.id.verify_login, "field 'verifyLoginBtn'", SubmitButton.class);
        target.passwordLoginBtn = Utils.findRequiredViewAsType(source, R.id.password_login, "field 'passwordLoginBtn'", TextView.class);
        // Views kept as plain View use findRequiredView, which skips the type cast.
        target.agreementLink = Utils.findRequiredView(source, R.id.user_agreement_link, "field 'agreementLink'");
        target.privacyLink = Utils.findRequiredView(source, R.id.privacy_link, "field 'privacyLink'");
        target.title_verify = Utils.findRequiredView(source, R.id.title_verify, "field 'title_verify'");
        target.privacyCheckbox = Utils.findRequiredViewAsType(source, R.id.privacy_checkbox, "field 'privacyCheckbox'", ImageView.class);
    }

    @Override
    public void unbind() {
        this.target = null;
    }
}
