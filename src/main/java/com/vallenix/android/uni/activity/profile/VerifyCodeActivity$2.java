package com.vallenix.android.uni.activity.profile;

import android.view.View;

import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.api.register.PhoneVerificationCheckApi;

import unnamed.Statistics;
import unnamed.ToastUtils;

final class VerifyCodeActivity$2 implements View.OnClickListener {

    private VerifyCodeActivity activity;

    VerifyCodeActivity$2 (VerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The event is logged on every tap, even when the code turns out to be empty.
        Statistics.getInstance().logEvent(activity.getBaseContext(), "fb_my_confirm_phone_verify_next");
        String verifyCode = activity.verifyCodeView.getEditableText().toString();
        // This repeats the emptiness check although the text watcher already disables the button
        // for empty text.
        if (verifyCode.length() == 0) {
            ToastUtils.toast("请填写验证码");
        } else {
            activity.dialogManager.showDialog(ProgressDialogFragment.class, null);

            /**
             * 仅仅验证验证码
             */
            PhoneVerificationCheckApi initialRequest = new VerifyCodeActivity$5(activity, activity.newPhoneNumber, verifyCode, activity.newPhoneNumber, verifyCode);
            // This request only checks the code. The number itself is changed from its success
            // handler.
            initialRequest.call(activity);
        }
    }
}
