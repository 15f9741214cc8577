/*
 * Connects LoginInputCell's two @BindView fields to views found under the given root, and clears
 * them again on unbind. Both lookups are required and typed, so a layout missing either id fails
 * here in the constructor rather than later.
 */
package com.vallenix.android.module.account.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;

import butterknife.internal.Utils;

public class LoginInputCell_ViewBinding implements Unbinder {
    private LoginInputCell target;

    public LoginInputCell_ViewBinding(LoginInputCell target, View source) {
        this.target = target;

        target.inputSignContainer = Utils.findRequiredViewAsType(source, R.id.input_sign_container, "field 'inputSignContainer'", ViewGroup.class);
        target.inputSignView = Utils.findRequiredViewAsType(source, R.id.input_sign, "field 'inputSignView'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copying and nulling target first makes a second unbind return early instead of touching
        // released views.
        LoginInputCell target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.inputSignContainer = null;
        target.inputSignView = null;
    }
}
