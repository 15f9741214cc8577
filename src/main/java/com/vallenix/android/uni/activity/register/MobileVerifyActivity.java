/*
 * Runs the verification-code screen for a phone number: it shows a countdown before a new code can
 * be requested, validates the typed code, and passes it to the subclass's submitVerify. A Handler
 * on the Countdown object ticks once a second and calls updateButtons each time. The text watcher
 * calls updateButtons too. updateButtons re-derives the state of the continue and retry controls
 * from the remaining seconds and the input length, and re-attaches their click listeners. Once the
 * countdown ends, the retry control either resends a code through SendVerifyCodeApi or requests a
 * quick-verify code that is then submitted automatically.
 */
package com.vallenix.android.uni.activity.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.uni.ui.bar.BackAndFinishBar;
import com.vallenix.android.ui.RichInputCell;

import com.vallenix.android.network.exception.ApiException;
import unnamed.RsaEncryptor;
import unnamed.Statistics;
import unnamed.HashUtils;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.ToastUtils;
import unnamed.UiUtils;
import unnamed.SendVerifyCodeApi;

/**
 * 验证码输入
 */
public abstract class MobileVerifyActivity extends DoRegisterActivity {
    /**
     * Progress dialog shown while a quick-verify code is submitted. Its message is chosen by the
     * static quickVerifySent flag, so every instance reads the same shared value.
     */
    public static class IdentifyDialog extends ProgressDialogFragment {
        @Override
        protected final String getMessage() {
            return quickVerifySent ? "正在快速验证" : "正在验证";
        }
    }
    @ViewId(R.id.title_bar)
    protected BackAndFinishBar titleBar;
    @ViewId(R.id.text_tip)
    private TextView tipView;
    @ViewId(R.id.checked_right_view)
    private CheckedTextView rightText;
    @ViewId(R.id.input_vericode)
    RichInputCell vericodeInput;
    @ViewId(R.id.checked_right)
    protected View goonView;
    @ViewId(R.id.try_again)
    protected TextView tryAgain;

    /**
     * State for the resend countdown. seconds is the next value to display, and handler posts
     * message 1 to itself once a second.
     */
    final class Countdown {
        int seconds;
        Handler handler;
    }

    Countdown countdown;
    String phoneNumber;
    /**
     * Starts empty so that updateButtons can read its length before the user has typed anything.
     */
    CharSequence lastInputText = "";
    protected static boolean quickVerifyMode;
    String quickVerifyCode;
    /**
     * Static, so once a quick-verify code arrives the flag stays true for later IdentifyDialog
     * instances as well.
     */
    static boolean quickVerifySent = false;

    /**
     * Counts resends, but only for the REGISTER verify type. Once it is non-zero, a finished
     * countdown offers a plain resend instead of quick verify.
     */
    private int resendCount = 0;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_register_mobile_verify;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        phoneNumber = getIntent().getStringExtra("phone_number");
        countdown = new Countdown();
        tipView.setText(getString(R.string.mobile_verify_sms_sent_tip, phoneNumber));
        ((EditText) vericodeInput.findViewById(R.id.text_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                // Keeps the text sequence so that afterTextChanged can pass its length to
                // updateButtons.
                lastInputText = sequence;
            }

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                updateButtons(countdown.seconds, lastInputText.length());
            }
        });
        setupViews();
        // A fresh start counts down from 60. After recreation, the countdown resumes from the
        // value saved in onSaveInstanceState.
        startTicker(bundle == null ? 60 : bundle.getInt("ticker"));
    }

    protected abstract void setupViews();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so that handleMessage does not call updateButtons on views that
        // are being torn down.
        if (countdown != null && countdown.handler != null) {
            countdown.handler.removeMessages(1);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (countdown != null) {
            // Saves the value the next tick would show, because the handler has already
            // decremented seconds after the last display.
            bundle.putInt("ticker", countdown.seconds);
        }
    }

    /**
     * 开启验证倒计时
     *
     * @param initTime 初始时间
     */
    private void startTicker(int initTime) {
        Countdown countdown = this.countdown;
        // The handler is created once and reused by every later startTicker call, including the
        // restart after a resend finishes.
        if (countdown.handler == null) {
            countdown.handler = new Handler() {
                @Override
                public final void handleMessage(Message message) {
                    super.handleMessage(message);
                    // The display uses seconds before the decrement. From 60, the labels show 60,
                    // 59, and so on down to 0, and then seconds ends at -1.
                    updateButtons(countdown.seconds, lastInputText.length());
                    // No further tick is scheduled after showing 0, so the countdown stops and the
                    // retry branch stays active.
                    if (countdown.seconds > 0) {
                        countdown.handler.sendEmptyMessageDelayed(1, 1000L);
                    }
                    countdown.seconds--;
                }
            };
        }
        countdown.seconds = initTime;
        // Cancels any chain already running. Without this, a restart mid-countdown would leave two
        // chains, and seconds would fall twice per second.
        countdown.handler.removeMessages(1);
        countdown.handler.sendEmptyMessage(1);
    }

    /**
     * 更新按钮状态
     *
     * @param seconds 倒计时时间
     * @param inputLength 验证码输入长度
     */
    private void updateButtons(int seconds, int inputLength) {
        rightText.setTextColor(getResources().getColorStateList(R.color.selector_text_white));
        // The continue control is enabled only while something is typed. Its listener is replaced
        // on every call, including every tick.
        if (inputLength > 0) {
            rightText.setEnabled(true);
            goonView.setEnabled(true);
            final MobileVerifyActivity activity = this;
            goonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    UiUtils.hideSoftInput(activity, vericodeInput);
                    String inputText = vericodeInput.getInputText();
                    String error;
                    if (TextUtils.isEmpty(inputText)) {
                        error = activity.getString(UiUtils.VERICODE_EMPTY_TIP);
                    } else {
                        // Passes 6 and the length tip to checkInput. A non-empty result is shown
                        // as a toast, and the submit is skipped.
                        error = UiUtils.checkInput(activity, inputText, 6, UiUtils.VERICODE_LENGTH_TIP);
                    }
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.showText(error);
                        return;
                    }
                    submitVerify(phoneNumber, inputText);
                }
            });
        } else {
            goonView.setEnabled(false);
            rightText.setEnabled(false);
        }
        // A value of 0 or below means the countdown has finished, including the -1 left after the
        // last tick.
        if (seconds <= 0) {
            // Plain resend is offered when quick-verify mode is set or a register resend has
            // already happened. Otherwise the quick-verify option is shown.
            if (quickVerifyMode || resendCount != 0) {
                tryAgain.setText("重发验证码");
                // The retry control is clickable only while the input is empty.
                if (inputLength > 0) {
                    tryAgain.setEnabled(false);
                } else {
                    tryAgain.setEnabled(true);
                }
                final MobileVerifyActivity activity = this;
                tryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Statistics.getInstance().logEvent(activity.getBaseContext(), "fb_retrieve_phone_verify_resend");
                        try {
                            // The phone number and the current time in milliseconds, joined by a
                            // colon, are RSA-encrypted before being sent.
                            String payload = phoneNumber + ":" + Long.toString(System.currentTimeMillis());
                            // Calling updateButtons with 60 immediately shows the countdown label
                            // and disables the retry control. It does not change
                            // countdown.seconds, so the ticker starts later in onFinish.
                            updateButtons(60, lastInputText.length());
                            new SendVerifyCodeApi(RsaEncryptor.encrypt(payload), getVerifyType()) {
                                @Override
                                protected final void onSuccess(String result) {
                                    super.onSuccess(result);
                                    ToastUtils.showTextRes(R.string.tip_mobile_verify_code_sent);
                                    Statistics.getInstance().logEvent(activity.getBaseContext(), "fb_retrieve_phone_verify_resend_succ");
                                }

                                @Override
                                protected final boolean onHttpStatusException(HttpStatusException error) {
                                    boolean handled = super.onHttpStatusException(error);
                                    if (handled) {
                                        Statistics.getInstance().onHttpErrorEvent(activity.getBaseContext(), "fb_retrieve_phone_verify_resend_fail", error);
                                    }
                                    return handled;
                                }

                                @Override
                                protected final void onTooManyRequests() {
                                    ToastUtils.showTextRes(R.string.tip_mobile_verify_code_too_frequently);
                                }

                                @Override
                                protected final void onPhoneConflict() {
                                    ToastUtils.showTextRes(R.string.tip_mobile_conflict);
                                }

                                @Override
                                protected final void onPhoneNotExist() {
                                    ToastUtils.showTextRes(R.string.tip_account_not_exist);
                                }

                                @Override
                                protected final void onFailed(ApiException failure) {
                                    Statistics.getInstance().onApiErrorEvent(activity.getBaseContext(), "fb_retrieve_phone_verify_resend_fail", failure);
                                    super.onFailed(failure);
                                }

                                @Override
                                protected final void onFinish() {
                                    super.onFinish();
                                    // Restarts the countdown at 60 after the request ends, whether
                                    // it succeeded or failed.
                                    startTicker(60);
                                }
                            }.call(activity);
                            // Only REGISTER resends are counted. For other verify types
                            // resendCount stays 0, so the quick-verify option keeps returning
                            // after each countdown.
                            if (getVerifyType() == SendVerifyCodeApi.Type.REGISTER) {
                                resendCount++;
                            }
                        } catch (Exception e) {
                            // Any exception thrown while the payload is built or encrypted is
                            // passed to UiUtils.handleException instead of propagating out of the
                            // click.
                            UiUtils.handleException(activity, e);
                        }
                    }
                });
            } else {
                tryAgain.setText("没收到？试试快速验证");
                if (inputLength > 0) {
                    tryAgain.setEnabled(false);
                } else {
                    tryAgain.setEnabled(true);
                }
                final MobileVerifyActivity activity = this;
                tryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Statistics.getInstance().logEvent(activity, "fb_registered_verify_quick_access");
                        try {
                            // Appending an empty string turns the hash result into text. The last
                            // six characters of that text become the third payload field.
                            String phoneHash = HashUtils.hash("vallenix" + phoneNumber) + "";
                            // If the hash text has fewer than six characters, substring throws,
                            // and the catch below handles it.
                            String q = phoneHash.substring(phoneHash.length() - 6);
                            String payload = phoneNumber + ":" + Long.toString(System.currentTimeMillis()) + ":" + q;
                            new SendVerifyCodeApi(RsaEncryptor.encrypt(payload), getVerifyType()) {
                                @Override
                                protected final void onSuccess(String result) {
                                    super.onSuccess(result);
                                    // The server's result is the quick code itself. A null result
                                    // means quick verification failed, and the user is told to
                                    // retry.
                                    quickVerifyCode = result;
                                    if (quickVerifyCode != null) {
                                        quickVerifySent = true;
                                        // The flag is set before the dialog is shown so that
                                        // IdentifyDialog picks the quick-verify message.
                                        activity.dialogManager.show(IdentifyDialog.class, null);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public final void run() {
                                                // Runs one second later. The code is submitted and
                                                // then written into the input, and that write
                                                // triggers the text watcher and updateButtons.
                                                submitVerify(phoneNumber, quickVerifyCode);
                                                vericodeInput.getInputView().setText(quickVerifyCode);
                                            }
                                        }, 1000L);
                                    } else {
                                        ToastUtils.showText("快速验证失败，请重试");
                                    }
                                }

                                // Unlike the resend path, this request does not override onFinish,
                                // so the countdown is not restarted here.
                                @Override
                                protected final void onTooManyRequests() {
                                    ToastUtils.showTextRes(R.string.tip_mobile_verify_code_too_frequently);
                                }

                                @Override
                                protected final void onPhoneConflict() {
                                    ToastUtils.showTextRes(R.string.tip_mobile_conflict);
                                }

                                @Override
                                protected final void onPhoneNotExist() {
                                    ToastUtils.showTextRes(R.string.tip_account_not_exist);
                                }

                                @Override
                                protected final void onFailed(ApiException failure) {
                                    super.onFailed(failure);
                                }
                            }.call(activity);
                        } catch (Exception e) {
                            UiUtils.handleException(activity, e);
                        }
                    }
                });
            }
        } else {
            // While counting, the label shows the remaining seconds and stays disabled whatever
            // has been typed.
            tryAgain.setText("重发验证码（" + seconds + "）");
            tryAgain.setEnabled(false);
        }
    }

    /**
     * Called with the phone number and either the typed code or the quick-verify code returned by
     * the server.
     */
    protected abstract void submitVerify(String phone, String verificationCode);

    /**
     * 获取验证码的用途，{@link SendVerifyCodeApi}
     */
    protected abstract int getVerifyType();

    /**
     * Empties the input and resets lastInputText. It then recomputes the controls right away,
     * because lastInputText must be reset for updateButtons to see a zero length.
     */
    protected final void clearVericode() {
        vericodeInput.getInputView().setText(null);
        lastInputText = "";
        updateButtons(countdown.seconds, lastInputText.length());
    }
}
