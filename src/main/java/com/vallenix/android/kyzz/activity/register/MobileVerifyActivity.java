/*
 * Drives the SMS verification-code screen, with subclasses supplying the verification type, extra
 * view setup and the continue action. A Handler-based countdown starts at 60 on creation, or from
 * saved state, ticks once per second and calls renderGoonView. The input watcher also calls
 * renderGoonView, which enables continue for a non-empty code and, once the count reaches zero,
 * turns try-again into a quick-verify or a resend action. Both send an RSA-encrypted string built
 * from the phone number and current time through PhoneVerificationApi. Quick verify then fills in
 * and submits the returned code itself.
 */
package com.vallenix.android.kyzz.activity.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.common.misc.FormValidator;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.MD5Utils;
import unnamed.RsaEncryptor;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.register.PhoneVerificationApi;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.bar.BackAndFinishBar;
import com.vallenix.android.ui.RichInputCell;
import unnamed.KeyboardUtils;
import com.vallenix.android.kyzz.util.Statistics;

public abstract class MobileVerifyActivity extends DoRegisterActivity {
    
    /**
     * Static and read by renderGoonView: when true, the quick-verify offer is never shown and
     * try-again always resends.
     */
    protected static boolean isRetrieve;
    
    private static final int DEFAULT_TICKER_START = 60;
    
    @ViewId(R.id.title_bar)
    protected BackAndFinishBar titleBar;
    @ViewId(R.id.input_vericode)
    private RichInputCell vericodeInput;
    @ViewId(R.id.checked_right)
    protected View goonView;
    @ViewId(R.id.checked_right_view)
    private CheckedTextView rightText;
    @ViewId(R.id.try_again)
    protected TextView tryAgain;
    @ViewId(R.id.text_tip)
    private TextView tipView;
    private VericodeTicker vericodeTicker;
    private String phoneNumber;
    protected abstract void onGoonClick(final String mobile, final String vericode);
    /**
     * Sequence last seen by beforeTextChanged; only its length is used, to decide whether continue
     * is enabled.
     */
    private CharSequence temp = "";
    /**
     * Counts resends made in the REGISTER flow; once it is above zero, try-again offers resend
     * instead of quick verify.
     */
    private int verifyTimes = 0;
    /**
     * Static so that IdentifyDialog, a static nested class, can read it to pick its message.
     */
    private static boolean isQuickVerity = false; // 是否使用快速验证
    
    /**
     * Countdown driven by one self-reposting message on a Handler; ticker holds the seconds left.
     */
    private class VericodeTicker {
        private static final int MSG_TICKER = 1;
        private int ticker;
        private Handler handler;
        
        public VericodeTicker() {
        
        }
        
        public void startTimer(int tickerStart) {
            if (handler == null) {
                // The Handler is created on the first start and reused on every later restart.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Each tick renders with the current count, reposts itself while the count
                        // is above zero, then decrements. Starting at 60, this renders 60, 59, ...
                        // 0 one second apart and leaves ticker at -1 with no further message.
                        renderGoonView(ticker, temp.length());
                        if (ticker > 0) {
                            continueTimer();
                        }
                        ticker--;
                    }
                };
            }
            ticker = tickerStart;
            // Clears any pending tick so a restart never runs two chains of messages at once.
            stopTimer();
            handler.sendEmptyMessage(MSG_TICKER);
        }
        
        private void stopTimer() {
            handler.removeMessages(MSG_TICKER);
        }
        
        private void continueTimer() {
            handler.sendEmptyMessageDelayed(MSG_TICKER, 1000);
        }
        
        public int getTicker() {
            return this.ticker;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phone number from the starting intent; it is shown in the tip and sent in every
        // verification request.
        phoneNumber = getIntent().getStringExtra("phone_number");
        vericodeTicker = new VericodeTicker();
        initTipView();
        initVericodeInput();
        initView();
        
        int tickerStart = DEFAULT_TICKER_START;
        // After recreation the countdown resumes from the saved value rather than 60; a finished
        // countdown was saved as -1, so it renders its end state at once.
        if (savedInstanceState != null) {
            tickerStart = savedInstanceState.getInt("ticker");
        }
        restartTicker(tickerStart);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (vericodeTicker != null) {
            outState.putInt("ticker", vericodeTicker.getTicker());
        }
    }
    
    @Override
    protected void onDestroy() {
        // Removes the pending tick so the handler stops calling renderGoonView after destruction.
        if (vericodeTicker != null && vericodeTicker.handler != null) {
            vericodeTicker.stopTimer();
        }
        super.onDestroy();
    }
    
    protected abstract void initView();
    
    private void initTipView() {
        tipView.setText(getString(R.string.mobile_verify_sms_sent_tip, phoneNumber));
    }
    
    private void initVericodeInput() {
        EditText inputText = (EditText) vericodeInput.findViewById(R.id.text_input);
        inputText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Re-renders with the current count so continue and try-again follow whether the
                // field is empty.
                renderGoonView(vericodeTicker.getTicker(), temp.length());
            }
        });
    }
    
    private void doSendVericode(String info) {
        // Renders as if 60 seconds remained, which shows the counting label and disables try-again
        // during the request; onFinish then restarts the real countdown at 60.
        renderGoonView(DEFAULT_TICKER_START, temp.length());
        new PhoneVerificationApi(info, getType()) {
            
            @Override
            protected void onSuccess(String verifyCode) {
                super.onSuccess(verifyCode);
                UIUtils.toast(R.string.tip_mobile_verify_code_sent);
            }
            
            @Override
            protected void onTooManyRequests() {
                UIUtils.toast(R.string.tip_mobile_verify_code_too_frequently);
            }
            
            @Override
            protected void onPhoneConflict() {
                UIUtils.toast(R.string.tip_mobile_conflict);
            }
            
            @Override
            protected void onPhoneNotExist() {
                UIUtils.toast(R.string.tip_account_not_exist);
            }
            
            @Override
            protected void onFinish() {
                super.onFinish();
                restartTicker(DEFAULT_TICKER_START);
            }
        }.call(this);
    }
    
    private String verifyCode;
    
    /**
     * 快速验证
     */
    private void quickVerify(String info) {
        // Same request as a resend, but here success hands back the code, which is used without
        // the user typing it.
        new PhoneVerificationApi(info, getType()) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                
                verifyCode = result;
                
                // With no code returned, only a retry toast is shown.
                if(verifyCode != null){
                    isQuickVerity = true;
                    
                    mContextDelegate.showDialog(IdentifyDialog.class);
                    
                    // After one second the returned code is submitted through onGoonClick and
                    // written into the input field; the IdentifyDialog shown just before displays
                    // the quick-verify message.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            onGoonClick(phoneNumber, verifyCode);
                            
                            vericodeInput.getInputView().setText(verifyCode);
                        }
                    }, 1000);
                }else{
                    UIUtils.toast("快速验证失败，请重试");
                }
                
            }
            
            @Override
            protected void onTooManyRequests() {
                UIUtils.toast(R.string.tip_mobile_verify_code_too_frequently);
            }
            
            @Override
            protected void onPhoneConflict() {
                UIUtils.toast(R.string.tip_mobile_conflict);
            }
            
            @Override
            protected void onPhoneNotExist() {
                UIUtils.toast(R.string.tip_account_not_exist);
            }
            
            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                getStatistics().logApiError("填写验证码页");
            }
        }.call(this);
    }
    
    private void restartTicker(int ticker) {
        vericodeTicker.startTimer(ticker);
    }
    
    /**
     * Called on every tick, text change, resend start and clearVeriInput, so it recomputes both
     * controls from scratch and sets fresh click listeners each time.
     */
    private void renderGoonView(final int ticker, int len) {
        // len is the typed code's length; any non-empty input enables continue, and the click
        // still checks it with FormValidator before onGoonClick.
        if (len > 0) {
            rightText.setTextColor(getResources().getColor(R.color.text_emph));
            rightText.setEnabled(true);
            goonView.setEnabled(true);
            goonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Statistics.getInstance().logButtonClick("填写验证码页", "填写验证码页完成");
                    
                    KeyboardUtils.hideKeyboard(getActivity(), vericodeInput);
                    String vericode = vericodeInput.getInputText();
                    if (FormValidator.checkVerificationCode(getActivity(), vericode)) {
                        onGoonClick(phoneNumber, vericode);
                    }
                }
            });
        } else {
            goonView.setEnabled(false);
            rightText.setEnabled(false);
            rightText.setTextColor(getResources().getColor(R.color.text_content));
        }
        
        // Try-again can be used only once the countdown is at or below zero and the code field is
        // empty.
        if (ticker <= 0) {
            
            // Quick verify is offered only outside the retrieve flow and before any REGISTER
            // resend; for other types verifyTimes stays 0, so the offer stays.
            if(!isRetrieve && verifyTimes == 0){
                tryAgain.setText("没收到？试试快速验证");
                
                if (len > 0) {
                    tryAgain.setEnabled(false);
                } else {
                    tryAgain.setEnabled(true);
                }
                
                tryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics.getInstance().logButtonClick("填写验证码页", "快速验证");
                        // The token is the last six characters of the string form of
                        // MD5Utils.halfDigest over the prefix joined to the phone number; the
                        // payload is the phone, current milliseconds and token joined by colons,
                        // then RSA-encrypted.
                        try {
                            // 生成快速验证信息
                            String indfoLast = "SALT_PLACEHOLDER" +phoneNumber;
                            String md5Last = String.valueOf(MD5Utils.halfDigest(indfoLast));
                            String token = md5Last.substring(md5Last.length() - 6);
                            
                            String info = phoneNumber + ":" + Long.toString(System.currentTimeMillis()) + ":" + token;
                            quickVerify(RsaEncryptor.encrypt(info));
                        } catch (Exception e) {
                            // A failure while building or encrypting the payload is only logged,
                            // and no request is sent.
                            L.e(getActivity(), e);
                        }
                    }
                });
            }else{
                tryAgain.setText("重发验证码");
                if (len > 0) {
                    tryAgain.setEnabled(false);
                } else {
                    tryAgain.setEnabled(true);
                }
                tryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The resend payload is the phone number and current milliseconds
                            // joined by a colon, then RSA-encrypted.
                            String info = phoneNumber + ":" + Long.toString(System.currentTimeMillis());
                            doSendVericode(RsaEncryptor.encrypt(info));
                            // Only REGISTER resends are counted, which is what later hides the
                            // quick-verify offer.
                            if (getType() == PhoneVerificationApi.Type.REGISTER) {
                                verifyTimes++;
                            }
                        } catch (Exception e) {
                            L.e(getActivity(), e);
                        }
                    }
                });
            }
        } else {
            // While counting, the label shows the seconds left in parentheses, e.g. 42, and
            // try-again stays disabled.
            tryAgain.setText("重发验证码（" + ticker + "）");
            tryAgain.setEnabled(false);
        }
    }
    
    /**
     * Resets temp together with the field so the next render sees length 0 and disables continue.
     */
    protected void clearVeriInput() {
        vericodeInput.getInputView().setText(null);
        temp = "";
        renderGoonView(vericodeTicker.getTicker(), temp.length());
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_mobile_verify;
    }
    
    protected abstract PhoneVerificationApi.Type getType();
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getStatistics().logButtonClick("填写验证码页", "返回");
    }
    
    public static class IdentifyDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            // Reads the static flag because this dialog has no reference to the activity instance.
            return isQuickVerity ? "正在快速验证" : "正在验证";
        }
    }
}
