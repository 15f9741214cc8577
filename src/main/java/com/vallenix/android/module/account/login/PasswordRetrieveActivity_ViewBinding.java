/*
 * Connects the six view fields of PasswordRetrieveActivity to the views with matching ids in the
 * source view, and clears them on unbind. Each lookup is required, so a missing id or a view of
 * another type makes Butterknife throw; backBtn uses the untyped lookup because it is declared as
 * View.
 */
package com.vallenix.android.module.account.login;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;
import com.vallenix.android.module.account.common.VeriCodeCountDownView;

import butterknife.internal.Utils;

public class PasswordRetrieveActivity_ViewBinding implements Unbinder {
    private PasswordRetrieveActivity target;

    public PasswordRetrieveActivity_ViewBinding(PasswordRetrieveActivity target, View source) {
        this.target = target;

        target.backBtn = Utils.findRequiredView(source, R.id.back, "field 'backBtn'");
        target.mobileInput = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'mobileInput'", LoginInputCell.class);
        target.verifyCodeInput = Utils.findRequiredViewAsType(source, R.id.input_verify_code, "field 'verifyCodeInput'", LoginInputCell.class);
        target.sendVerifyCodeBtn = Utils.findRequiredViewAsType(source, R.id.verify_code_btn, "field 'sendVerifyCodeBtn'", VeriCodeCountDownView.class);
        target.newPasswordInput = Utils.findRequiredViewAsType(source, R.id.input_password_new, "field 'newPasswordInput'", LoginInputCell.class);
        target.commitBtn = Utils.findRequiredViewAsType(source, R.id.commit, "field 'commitBtn'", SubmitButton.class);
    }

    @Override
    public void unbind() {
        PasswordRetrieveActivity target = this.target;
        // Clearing the target before the fields makes a second unbind find null and throw rather
        // than run twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.backBtn = null;
        target.mobileInput = null;
        target.verifyCodeInput = null;
        target.sendVerifyCodeBtn = null;
        target.newPasswordInput = null;
        target.commitBtn = null;
    }
}
