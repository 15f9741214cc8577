/*
 * A text view that acts as a send-code button. It disables itself during a one-minute countdown
 * and shows the seconds left on each tick. The end time is kept as an elapsedRealtime deadline:
 * detaching cancels the timer, and reattaching starts a new one for the remaining time. When a
 * phone input is linked, its text decides the enabled state whenever no countdown is running, and
 * again when the countdown finishes.
 */
package com.vallenix.android.module.account.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.module.account.R;

import java.util.Locale;

/** 验证码倒计时组件，可以相关联一个输入框，当输入框的内容符合手机号规则时，可以请求验证码；倒计时期间显示剩余秒数 */
public class VeriCodeCountDownView extends AppCompatTextView {
    /**
     * True from startCountDown until onFinish or stopCountDown. Detaching does not clear it, which
     * lets onAttachedToWindow resume the countdown.
     */
    private boolean counting = false;
    private CountDownTimer countDownTimer;
    /**
     * Deadline on the elapsedRealtime clock, which keeps counting through deep sleep. This keeps
     * the remaining time correct across detach and reattach.
     */
    private long countDownEnd;
    private EditText phoneInput;

    public VeriCodeCountDownView(Context context) {
        super(context);
    }

    public VeriCodeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VeriCodeCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown() {
        startCountDown(60 * 1000);
    }

    private void startCountDown(long millisInFuture) {
        // Cancelling the old timer first stops two timers from writing the text at once, for
        // example on reattach after an earlier start.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        counting = true;
        setEnabled(false);
        // Example: started at elapsedRealtime 10,000 ms with 60,000 ms gives a deadline of 70,000
        // ms.
        countDownEnd = SystemClock.elapsedRealtime() + millisInFuture;
        countDownTimer =
                new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Seconds are millisUntilFinished / 1000 rounded down, so a tick with
                        // 59,400 ms left shows 59.
                        setText(
                                String.format(
                                        Locale.getDefault(),
                                        getResources()
                                                .getString(
                                                        R.string
                                                                .account_wait_send_verification_again),
                                        millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        setText(R.string.account_send_verification);
                        counting = false;
                        // With no linked input the button simply re-enables. Otherwise it stays
                        // disabled until the input holds a valid phone number.
                        setEnabled(
                                phoneInput == null
                                        || RegUtils.isPhoneNumberValid(phoneInput.getText().toString()));
                    }
                }.start();
    }

    /**
     * Unlike onFinish, this enables the button without checking the linked input's content.
     */
    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        counting = false;
        setText(R.string.account_send_verification);
        setEnabled(true);
    }

    /**
     * Keeps the cell's EditText so onFinish can re-check it. The watcher leaves the state alone
     * while counting, so typing a valid number cannot re-enable the button mid-countdown.
     */
    public void setRelatedPhoneInputView(LoginInputCell inputCell) {
        phoneInput = inputCell.getInputView();
        phoneInput.addTextChangedListener(
                new TextWatcher() {
                    public void onTextChanged(
                            CharSequence s, int start, int before, int count) {}

                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    public void afterTextChanged(Editable s) {
                        if (!counting) {
                            setEnabled(RegUtils.isPhoneNumberValid(s.toString()));
                        }
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes from the stored deadline. Detached with 20 s left and reattached 5 s later, the
        // new timer runs 15 s. If the deadline has passed, max clamps to 0 and the timer finishes
        // right away.
        if (counting) {
            startCountDown(Math.max(0, countDownEnd - SystemClock.elapsedRealtime()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only cancels the timer. counting stays true, so a later attach can resume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Half alpha when disabled, applied on every path that changes the enabled state.
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
