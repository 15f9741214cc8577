package com.vallenix.android.uni.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.uni.ui.bar.BackBar;

import unnamed.CommonUtils;
import unnamed.RsaEncryptor;
import unnamed.SendVerifyCodeApi;
import unnamed.ToastUtils;

/**
 * 输入手机验证码
 */
public class VerifyCodeActivity extends BaseActivity {

    /**
     * 从哪里跳转过来
     */
    String fromPage;

    /**
     * 新手机号
     */
    String newPhoneNumber;

    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    @ViewId(R.id.new_phone_number)
    private TextView phoneNumberView;

    @ViewId(R.id.phone_unavailable_tip)
    private TextView phoneUnavailableTipView;

    @ViewId(R.id.verify_tip)
    private TextView verifyTipView;

    @ViewId(R.id.action_btn)
    TextView actionView;

    @ViewId(R.id.verify_code)
    EditText verifyCodeView;

    @ViewId(R.id.btn_finish)
    Button finishBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are required. A missing "from" skips reading the number, and if either extra
        // is null the screen shows a toast and closes before any view is used.
        boolean acceptable = true;
        Intent intent = getIntent();
        fromPage = intent.getStringExtra("from");
        if (fromPage == null) {
            acceptable = false;
        } else {
            newPhoneNumber = intent.getStringExtra("new.phone.number");
            if (newPhoneNumber == null) {
                acceptable = false;
            }
        }

        if (! acceptable) {
            ToastUtils.toast(getString(R.string.illegal_call));
            finish();
            return;
        }

        phoneNumberView.setText(newPhoneNumber);

        // The finish button follows whether the code field is empty. It is also disabled below, so
        // an untouched field cannot be submitted.
        verifyCodeView.addTextChangedListener(new VerifyCodeActivity$1(this));

        // 根据来源页面设置界面
        if (fromPage.equals("page.account")) {
            titleBar.setTitle(getString(R.string.user_center_verify_curr_phone_number));
            verifyTipView.setText(getString(R.string.user_center_input_verify_code_for_phone_number_below));
            finishBtn.setText(getString(R.string.next));
            phoneUnavailableTipView.setVisibility(View.VISIBLE);
            // Only the account path requests a code on entry. The new-number path starts the
            // countdown without sending a code here.
            sendVerifyCode(SendVerifyCodeApi.Type.CURRENT_PHONE);
        } else if (fromPage.equals("page.newPhoneNumber")) {
            titleBar.setTitle(getString(R.string.user_center_fill_in_verify_code));
            verifyTipView.setText(getString(R.string.user_center_verify_code_to_new_phone_number));
            finishBtn.setText(getString(R.string.finish));
            phoneUnavailableTipView.setVisibility(View.GONE);
        }

        // The countdown runs for both sources, and the resend handler is attached only when it
        // ends.
        startCountDown();
        finishBtn.setEnabled(false);
        finishBtn.setOnClickListener(new VerifyCodeActivity$2(this));
    }

    /**
     * Resets the action button to its grey waiting look and starts a new 60-second timer ticking
     * each second. Called on entry and after each successful send.
     */
    final void startCountDown() {
        actionView.setText("验证码(60)");
        actionView.setTextColor(getResources().getColor(R.color.text_gray));
        actionView.setBackgroundResource(R.drawable.btn_round_gray_dark);

        new VerifyCodeActivity$3(this, 60000L, 1000L).start();
    }

    /**
     * 发送验证码
     *
     * @param codeType 验证码类型
     */
    void sendVerifyCode(int codeType) {
        try {
            // The sign joins the number and the current time in milliseconds with a colon.
            String time = Long.toString(System.currentTimeMillis());
            String sign = RsaEncryptor.encrypt(newPhoneNumber + ":" + time);

            // The progress dialog is closed in the request's onFinish. If signing throws, the
            // dialog is never shown and CommonUtils handles the error.
            dialogManager.showDialog(ProgressDialogFragment.class, null);
            new VerifyCodeActivity$4(this, sign, codeType).call(this);
        } catch (Exception e) {
            CommonUtils.handleException(VerifyCodeActivity.this, e);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_verify_code;
    }
}
