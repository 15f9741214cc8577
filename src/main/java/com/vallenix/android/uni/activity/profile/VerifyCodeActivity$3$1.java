package com.vallenix.android.uni.activity.profile;

import android.view.View;

import unnamed.SendVerifyCodeApi;

final class VerifyCodeActivity$3$1 implements View.OnClickListener {

    private VerifyCodeActivity$3 timer;

    VerifyCodeActivity$3$1(VerifyCodeActivity$3 timer) {
        this.timer = timer;
    }

    /**
     * Picks the code type from the source page. Any other source value sends nothing.
     */
    @Override
    public final void onClick(View v) {
        if (timer.activity.fromPage.equals("page.account")) {
            timer.activity.sendVerifyCode(SendVerifyCodeApi.Type.CURRENT_PHONE);
        } else if (timer.activity.fromPage.equals("page.newPhoneNumber")) {
            timer.activity.sendVerifyCode(SendVerifyCodeApi.Type.NEW_PHONE);
        }
    }
}
