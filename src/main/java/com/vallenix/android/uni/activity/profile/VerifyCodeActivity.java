/*
 * Runs the SMS verification-code screen for two steps of changing the account's phone number,
 * chosen by the "from" intent extra. From the account page it sends a code to the given number at
 * once, checks the entered code and then opens NewPhoneNumberActivity. From the new-number page it
 * checks the code, then calls the change-phone API, logs out and opens login. The nested timer,
 * watcher and listeners reach back into the activity's package-private views and fields. The
 * request classes share one progress dialog, which the check request hands over to the change
 * request, and a 60-second countdown gates the resend button, restarting after each successful
 * send.
 */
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
import android.text.Editable;
import android.text.TextWatcher;
import com.vallenix.android.kyzz.api.register.PhoneVerificationCheckApi;
import unnamed.Statistics;
import android.os.CountDownTimer;
import com.vallenix.android.network.exception.ApiException;
import android.content.Context;
import unnamed.ActivityUtils;
import unnamed.AccountLogic;
import unnamed.AppRuntime;
import unnamed.ChangePhoneApi;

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

    /**
     * Serves as the countdown label and, after the timer ends, as the resend button; the timer and
     * its listener change it directly.
     */
    @ViewId(R.id.action_btn)
    TextView actionView;

    /**
     * Read by the finish listener and cleared by the check and change requests after a bad or
     * outdated code; clearing it fires the watcher, which disables finishBtn.
     */
    @ViewId(R.id.verify_code)
    EditText verifyCodeView;

    @ViewId(R.id.btn_finish)
    Button finishBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are required. fromPage is checked first, so newPhoneNumber is read only when
        // fromPage is present, and a missing value ends the activity before any view is set up
        // here.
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

        // The watcher keeps finishBtn enabled only while the field holds text.
        verifyCodeView.addTextChangedListener(new VerifyCodeWatcher(this));

        // 根据来源页面设置界面
        if (fromPage.equals("page.account")) {
            titleBar.setTitle(getString(R.string.user_center_verify_curr_phone_number));
            verifyTipView.setText(getString(R.string.user_center_input_verify_code_for_phone_number_below));
            finishBtn.setText(getString(R.string.next));
            phoneUnavailableTipView.setVisibility(View.VISIBLE);
            // Only this branch sends a code on entry. In the new-number flow nothing is sent here,
            // yet the countdown below still starts.
            sendVerifyCode(SendVerifyCodeApi.Type.CURRENT_PHONE);
        } else if (fromPage.equals("page.newPhoneNumber")) {
            titleBar.setTitle(getString(R.string.user_center_fill_in_verify_code));
            verifyTipView.setText(getString(R.string.user_center_verify_code_to_new_phone_number));
            finishBtn.setText(getString(R.string.finish));
            phoneUnavailableTipView.setVisibility(View.GONE);
        }

        // Runs for any fromPage value, including one that matches neither branch, which leaves the
        // title and tips unchanged here.
        startCountDown();
        // Starts disabled because the watcher reacts only to later text changes, not to the
        // field's initial empty state.
        finishBtn.setEnabled(false);
        finishBtn.setOnClickListener(new FinishClickListener(this));
    }

    /**
     * Resets actionView to its gray 60-second state and starts a fresh timer. It is called on
     * entry and again by SendCodeRequest after each successful send.
     */
    final void startCountDown() {
        actionView.setText("验证码(60)");
        actionView.setTextColor(getResources().getColor(R.color.text_gray));
        actionView.setBackgroundResource(R.drawable.btn_round_gray_dark);

        new ResendCountDownTimer(this, 60000L, 1000L).start();
    }

    /**
     * 发送验证码
     *
     * @param codeType 验证码类型
     */
    void sendVerifyCode(int codeType) {
        try {
            // The number is joined with the current time in milliseconds as number:time, then
            // RSA-encrypted. That encrypted string, not the plain number, is what SendCodeRequest
            // is built with.
            String time = Long.toString(System.currentTimeMillis());
            String sign = RsaEncryptor.encrypt(newPhoneNumber + ":" + time);

            // The progress dialog is closed in the request's onFinish. If signing throws, the
            // dialog is never shown and CommonUtils handles the error.
            dialogManager.showDialog(ProgressDialogFragment.class, null);
            new SendCodeRequest(this, sign, codeType).call(this);
        } catch (Exception e) {
            // Any failure while signing or starting the request lands here, and the countdown is
            // not restarted.
            CommonUtils.handleException(VerifyCodeActivity.this, e);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_verify_code;
    }

    /**
     * Toggles finishBtn on every edit. An empty field, including one cleared by setText(""),
     * disables it, and any text enables it.
     */
    static final class VerifyCodeWatcher implements TextWatcher {

        private VerifyCodeActivity activity;

        VerifyCodeWatcher (VerifyCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
                activity.finishBtn.setEnabled(false);
            } else {
                activity.finishBtn.setEnabled(true);
            }
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    }

    /**
     * Logs the click, then either asks for a code or, for non-empty input, shows the progress
     * dialog and starts CheckCodeRequest. The dialog is later dismissed by that request or by the
     * ChangePhoneRequest it starts.
     */
    static final class FinishClickListener implements View.OnClickListener {

        private VerifyCodeActivity activity;

        FinishClickListener (VerifyCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            Statistics.getInstance().logEvent(activity.getBaseContext(), "fb_my_confirm_phone_verify_next");
            String verifyCode = activity.verifyCodeView.getEditableText().toString();
            if (verifyCode.length() == 0) {
                ToastUtils.toast("请填写验证码");
            } else {
                activity.dialogManager.showDialog(ProgressDialogFragment.class, null);

                /**
                 * 仅仅验证验证码
                 */
                PhoneVerificationCheckApi initialRequest = new CheckCodeRequest(activity, activity.newPhoneNumber, verifyCode, activity.newPhoneNumber, verifyCode);
                // The number and code are passed twice: once to the parent check API and once kept
                // for a possible ChangePhoneRequest.
                initialRequest.call(activity);
            }
        }
    }

    /**
     * Updates the resend label once per second and turns actionView into an active, blue resend
     * button when time runs out.
     */
    static final class ResendCountDownTimer extends CountDownTimer {

        final VerifyCodeActivity activity;

        ResendCountDownTimer(final VerifyCodeActivity activity, long millisInFuture, long countDownInterval) {
            // The parent timer gets a fixed 60000 ms span and a 1000 ms tick, whatever values the
            // constructor receives.
            super(60000L, 1000L);
            this.activity = activity;
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Whole seconds are truncated, so 59400 ms left displays 59.
            activity.actionView.setText("验证码(" + millisUntilFinished / 1000L + ")");
        }

        @Override
        public final void onFinish() {
            activity.actionView.setText("重发验证码");
            activity.actionView.setTextColor(activity.getResources().getColor(R.color.white_default));
            activity.actionView.setBackgroundResource(R.drawable.btn_round_blue);
            // Within this class the resend listener is attached only here, so actionView has no
            // click action until the first countdown ends.
            activity.actionView.setOnClickListener(new ResendClickListener(this));
        }
    }

    static final class ResendClickListener implements View.OnClickListener {

        private ResendCountDownTimer timer;

        ResendClickListener(ResendCountDownTimer timer) {
            this.timer = timer;
        }

        @Override
        public final void onClick(View v) {
            // Picks the code type from fromPage: CURRENT_PHONE for the account flow and NEW_PHONE
            // for the new-number flow. Any other value sends nothing.
            if (timer.activity.fromPage.equals("page.account")) {
                timer.activity.sendVerifyCode(SendVerifyCodeApi.Type.CURRENT_PHONE);
            } else if (timer.activity.fromPage.equals("page.newPhoneNumber")) {
                timer.activity.sendVerifyCode(SendVerifyCodeApi.Type.NEW_PHONE);
            }
        }
    }

    /**
     * On success it shows a toast and restarts the countdown. Each specific error shows its own
     * toast, and onFinish closes the progress dialog opened in sendVerifyCode.
     */
    static final class SendCodeRequest extends SendVerifyCodeApi {

        private VerifyCodeActivity activity;

        SendCodeRequest (VerifyCodeActivity activity, String phoneNumber, int type) {
            super(phoneNumber, type);
            this.activity = activity;
        }

        @Override
        protected final void onSuccess(String result) {
            super.onSuccess(result);
            ToastUtils.toast("验证码已发送");
            activity.startCountDown();
        }

        @Override
        protected final void onTooManyRequests() {
            ToastUtils.toast(R.string.tip_mobile_verify_code_too_frequently);
        }

        @Override
        protected final void onPhoneConflict() {
            ToastUtils.toast(R.string.tip_mobile_conflict);
        }

        @Override
        protected final void onPhoneNotExist() {
            ToastUtils.toast(R.string.tip_account_not_exist);
        }

        @Override
        protected final void onFailed(ApiException ex) {
            super.onFailed(ex);
            ToastUtils.toast(activity.getString(R.string.load_data_fail));
        }

        @Override
        protected final void onFinish() {
            super.onFinish();
            activity.dialogManager.dismissDialog(ProgressDialogFragment.class);
        }
    }

    static final class CheckCodeRequest extends PhoneVerificationCheckApi {

        private VerifyCodeActivity activity;
        private String phoneNumber;
        private String verifyCode;
        /**
         * Set when onSuccess hands the progress dialog over to ChangePhoneRequest, so that this
         * request's onFinish leaves it open. The handover depends on onSuccess running before
         * onFinish.
         */
        private boolean changeRequestStarted;

        CheckCodeRequest (VerifyCodeActivity activity, String newAccount, String newToken, String phoneNumber, String verifyCode) {
            super(newAccount, newToken);
            this.activity = activity;
            this.phoneNumber = phoneNumber;
            this.verifyCode = verifyCode;
        }

        @Override
        protected final void onSuccess(Void result) {
            super.onSuccess(result);

            if (activity.fromPage.equals("page.newPhoneNumber")) {
                activity.dialogManager.showDialog(ProgressDialogFragment.class, null);
                changeRequestStarted = true;

                new ChangePhoneRequest(activity, phoneNumber, verifyCode, phoneNumber).call(activity);
            } else if (activity.fromPage.equals("page.account")) {
                // Account flow: the current number is confirmed, so the user goes on to enter a
                // new one. This activity is not finished here.
                ActivityUtils.startActivity((Context) activity, NewPhoneNumberActivity.class);
            }
        }

        @Override
        protected final void onFailed(ApiException ex) {
            super.onFailed(ex);
        }

        @Override
        protected final void onFinish() {
            super.onFinish();
            if (!changeRequestStarted) {
                activity.dialogManager.dismissDialog(ProgressDialogFragment.class);
            }
        }

        /**
         * Outdated and wrong codes both show a toast and clear the input so a fresh code can be
         * typed.
         */
        @Override
        protected final void onVerificationOutdate() {
            ToastUtils.toast(R.string.tip_veri_code_outdate);
            activity.verifyCodeView.setText("");
        }

        @Override
        protected final void onVerificationError() {
            ToastUtils.toast(R.string.tip_veri_code_error);
            activity.verifyCodeView.setText("");
        }
    }

    /**
     * Changes the number using the checked code. On success it logs out, opens login with the new
     * number, broadcasts user.logout and closes this screen.
     */
    static final class ChangePhoneRequest extends ChangePhoneApi {

        private VerifyCodeActivity activity;
        private String phoneNumber;

        ChangePhoneRequest (VerifyCodeActivity activity, String phoneNumber, String verifyCode, String newAccount1) {
            super(phoneNumber, verifyCode);
            this.activity = activity;
            // The number kept for the login screen is the last argument, while the first goes to
            // the parent API. The only caller passes the same value for both.
            this.phoneNumber = newAccount1;
        }

        @Override
        protected final void onSuccess(Void result) {
            super.onSuccess(result);
            Statistics.getInstance().logEvent(activity.getBaseContext(), "fb_my_change_phone_succ");

            ToastUtils.toast("绑定账号已更改成功");
            // Logout runs first, so the session is already ended when login opens and the action
            // is broadcast.
            AccountLogic.getInstance().logout();
            ActivityUtils.toLogin(activity, phoneNumber, null, true);
            AppRuntime.getInstance().sendAction("user.logout");
            activity.finish();
        }

        @Override
        protected final void onFailed(ApiException ex) {
            super.onFailed(ex);
        }

        @Override
        protected final void onFinish() {
            super.onFinish();
            // Closes the dialog that CheckCodeRequest left open for this request.
            activity.dialogManager.dismissDialog(ProgressDialogFragment.class);
        }

        @Override
        protected final void onPhoneNotExist() {
            ToastUtils.toast(activity.getString(R.string.user_center_phone_number_not_exist));
        }

        @Override
        protected final void onVerifyCodeError() {
            ToastUtils.toast(R.string.tip_veri_code_error);
            activity.verifyCodeView.setText("");
        }

        @Override
        protected final void onPhoneConflict() {
            ToastUtils.toast(activity.getString(R.string.tip_mobile_conflict));
        }
    }
}
