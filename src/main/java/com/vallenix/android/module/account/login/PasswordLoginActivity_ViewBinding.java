/*
 * Connects each of the twelve view fields of PasswordLoginActivity to the view with the matching
 * id inside the source view, and clears them again on unbind. Every lookup is required:
 * Butterknife throws when an id is missing or the view has the wrong type, so the layout must
 * contain all twelve ids.
 */
package com.vallenix.android.module.account.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;

import butterknife.internal.Utils;

public class PasswordLoginActivity_ViewBinding implements Unbinder {
    private PasswordLoginActivity target;

    /**
     * Typed lookups cast to each field's declared class; fields declared as plain View use the
     * untyped lookup. The string argument names the field in the error message.
     */
    public PasswordLoginActivity_ViewBinding(PasswordLoginActivity target, View source) {
        this.target = target;

        target.backImg = Utils.findRequiredViewAsType(source, R.id.back, "field 'backImg'", ImageView.class);
        target.accountInput = Utils.findRequiredViewAsType(source, R.id.input_account, "field 'accountInput'", LoginInputCell.class);
        target.passwordInput = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'passwordInput'", LoginInputCell.class);
        target.passwordLoginBtn = Utils.findRequiredViewAsType(source, R.id.password_login, "field 'passwordLoginBtn'", SubmitButton.class);
        target.verifyLoginBtn = Utils.findRequiredViewAsType(source, R.id.verify_login, "field 'verifyLoginBtn'", TextView.class);
        target.retrievePassword = Utils.findRequiredView(source, R.id.retrieve_password, "field 'retrievePassword'");
        target.agreementLink = Utils.findRequiredView(source, R.id.user_agreement_link, "field 'agreementLink'");
        target.privacyLink = Utils.findRequiredView(source, R.id.privacy_link, "field 'privacyLink'");
        target.imageCaptchaInput = Utils.findRequiredViewAsType(source, R.id.input_image_captcha, "field 'imageCaptchaInput'", LoginInputCell.class);
        target.imageCaptchaView = Utils.findRequiredViewAsType(source, R.id.image_captcha, "field 'imageCaptchaView'", ImageView.class);
        target.updateImageCaptcha = Utils.findRequiredView(source, R.id.update_image_captcha, "field 'updateImageCaptcha'");
        target.privacyCheckbox = Utils.findRequiredViewAsType(source, R.id.privacy_checkbox, "field 'privacyCheckbox'", ImageView.class);
    }

    @Override
    public void unbind() {
        PasswordLoginActivity target = this.target;
        // The target reference is cleared before the fields are, so a second unbind finds null and
        // throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views.
        target.backImg = null;
        target.accountInput = null;
        target.passwordInput = null;
        target.passwordLoginBtn = null;
        target.verifyLoginBtn = null;
        target.retrievePassword = null;
        target.agreementLink = null;
        target.privacyLink = null;
        target.imageCaptchaInput = null;
        target.imageCaptchaView = null;
        target.updateImageCaptcha = null;
        target.privacyCheckbox = null;
    }
}
