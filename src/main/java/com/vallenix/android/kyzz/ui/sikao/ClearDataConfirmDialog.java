/*
 * Dialog fragment that asks for the user's password before data is cleared. initView finds the
 * title and the password input in the layout named by getLayoutId. On the positive button, blank
 * input only shows a toast and leaves the dialog open. Otherwise the dialog is dismissed and a
 * click intent is broadcast carrying the fragment's arguments plus the password.
 */
package com.vallenix.android.kyzz.ui.sikao;

import android.app.Dialog;
import android.widget.TextView;

import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.fragment.base.BaseCommonDialogFragment;
import com.vallenix.android.ui.RichInputCell;

import android.os.Bundle;

import unnamed.StringUtils;

/**
 * Asks for the user's password before the exercise records are cleared (sikao). The entered
 * password goes out with the dialog's click broadcast under "password".
 */
public class ClearDataConfirmDialog extends BaseCommonDialogFragment {

    private RichInputCell inputCell;

    @Override
    protected Dialog createDialog() {
        return new Dialog(getFbActivity(), android.R.style.Theme_Dialog);
    }

    @Override
    protected void initView(Dialog dialog) {
        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        textTitle.setText(R.string.kyzz_clear_data_confirm_title);
        inputCell = (RichInputCell) dialog.findViewById(R.id.input_password);
    }

    @Override
    protected void onPositiveButtonClick() {
        String password = inputCell.getInputText();
        // Blank input sends no broadcast and does not dismiss, so the user can type again in the
        // same dialog.
        if (StringUtils.isBlank(password)) {
            UIUtils.toast(R.string.tip_password_empty);
        } else {
            dismiss();
            DialogButtonClickIntent intent = new DialogButtonClickIntent(this);
            // Works on a copy so that adding "password" leaves the fragment's own arguments
            // unchanged. With no arguments, the password is the only entry.
            Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
            args.putString("password", password);
            intent.putArguments(args);
            mContextDelegate.sendLocalBroadcastSync(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_dialog_input_password_confirm;
    }
}
