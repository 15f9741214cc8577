/*
 * Fills the view fields of a VerifyAccountActivity with child views found by resource id under a
 * source view, and nulls them again on unbind. The constructor must run before the activity
 * touches those fields, and unbind may run only once, since the first call clears the stored
 * target.
 */
package com.vallenix.android.module.account.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;
import com.vallenix.android.module.account.common.VeriCodeCountDownView;

import butterknife.internal.Utils;

public class VerifyAccountActivity_ViewBinding implements Unbinder
{
    /**
     * Held from construction until unbind; null means the bindings have already been cleared.
     */
    private VerifyAccountActivity target;

    public VerifyAccountActivity_ViewBinding(VerifyAccountActivity target, View source)
    {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is absent under source or the
        // view is not of the given class.
        target.backImg = Utils.findRequiredViewAsType(source, R.id.back, "field 'backImg'", ImageView.class);
        target.accountView = Utils.findRequiredViewAsType(source, R.id.user_account, "field 'accountView'", TextView.class);
        target.verifyCodeInput = Utils.findRequiredViewAsType(source, R.id.input_verify_code, "field 'verifyCodeInput'", LoginInputCell.class);
        target.passwordInput = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'passwordInput'", LoginInputCell.class);
        target.sendVerifyCodeBtn = Utils.findRequiredViewAsType(source, R.id.verify_code_btn, "field 'sendVerifyCodeBtn'", VeriCodeCountDownView.class);
        target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", SubmitButton.class);
    }

    @Override
    public void unbind()
    {
        VerifyAccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the stored target before clearing the fields makes any later unbind call throw.
        this.target = null;

        target.backImg = null;
        target.accountView = null;
        target.verifyCodeInput = null;
        target.passwordInput = null;
        target.sendVerifyCodeBtn = null;
        target.nextBtn = null;
    }
}
