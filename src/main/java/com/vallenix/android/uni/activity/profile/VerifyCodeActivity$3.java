package com.vallenix.android.uni.activity.profile;

import android.os.CountDownTimer;

import com.vallenix.android.kyzz.R;

final class VerifyCodeActivity$3 extends CountDownTimer {

    final VerifyCodeActivity activity;

    VerifyCodeActivity$3(final VerifyCodeActivity activity, long millisInFuture, long countDownInterval) {
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,999 ms left shows "验证码(59)".
        activity.actionView.setText("验证码(" + millisUntilFinished / 1000L + ")");
    }

    @Override
    public final void onFinish() {
        activity.actionView.setText("重发验证码");
        activity.actionView.setTextColor(activity.getResources().getColor(R.color.white_default));
        activity.actionView.setBackgroundResource(R.drawable.btn_round_blue);
        activity.actionView.setOnClickListener(new VerifyCodeActivity$3$1(this));
    }
}
