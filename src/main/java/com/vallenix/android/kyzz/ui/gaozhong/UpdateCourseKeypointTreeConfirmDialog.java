/*
 * Asks for a password before a course keypoint tree update, with the course name passed to
 * newBundle filling the title. Confirming with a blank password shows a toast and keeps the dialog
 * open. Otherwise the dialog is dismissed, and a DialogButtonClickIntent is sent synchronously
 * over the local broadcast channel. It carries the original arguments plus the entered "password".
 */
package com.vallenix.android.kyzz.ui.gaozhong;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import unnamed.StringUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.fragment.base.BaseCommonDialogFragment;
import com.vallenix.android.ui.RichInputCell;

public class UpdateCourseKeypointTreeConfirmDialog extends BaseCommonDialogFragment {

    private RichInputCell inputCell;

    @Override
    protected Dialog createDialog() {
        // Builds a plain Dialog with the platform's Theme_Dialog style for the hosting activity.
        return new Dialog(getFbActivity(), android.R.style.Theme_Dialog);
    }

    @Override
    protected void initView(Dialog dialog) {
        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        textTitle.setText(getString(R.string.course_keypoint_tree_dialog_title, getArguments().getString("course")));
        inputCell = (RichInputCell) dialog.findViewById(R.id.input_password);
    }

    @Override
    protected void onPositiveButtonClick() {
        // The base positive handling is not invoked here; dismiss is called only on the non-blank
        // path.
        String password = inputCell.getInputText();
        if (StringUtils.isBlank(password)) {
            UIUtils.toast(R.string.tip_password_empty);
        } else {
            dismiss();
            DialogButtonClickIntent intent = new DialogButtonClickIntent(this);
            intent.putArguments(getArguments());
            intent.getArguments().putString("password", password);
            mContextDelegate.sendLocalBroadcastSync(intent);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_dialog_input_password_confirm;
    }

    public static Bundle newBundle(String courseName) {
        Bundle args = new Bundle();
        args.putString("course", courseName);
        return args;
    }
}
