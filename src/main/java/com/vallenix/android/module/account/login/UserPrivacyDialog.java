/*
 * Asks the user to accept the user agreement and the privacy policy, and cannot be dismissed
 * except through its two buttons. onCreate inflates the layout, binds the description text and the
 * button handlers, and then turns the two bracketed titles inside the description into blue,
 * tappable links that open the matching documents. Agreeing stores a true flag in the
 * "module.account" preferences and closes the dialog; disagreeing ends the process.
 */
package com.vallenix.android.module.account.login;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.account.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.LoginNavigator;
import unnamed.PreferenceUtils;

public class UserPrivacyDialog extends BaseDialog {

    @BindView(R.id.text_privacy_desc)
    TextView privacyDescText;

    public UserPrivacyDialog(Context context, DialogManager dialogManager, DialogListener dialogListener) {
        super(context, dialogManager, dialogListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.account_login_user_privacy_dialog, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        initPrivacyText();
        // Because the dialog is not cancelable, back presses and outside taps leave it open.
        setCancelable(false);
    }

    @OnClick(R.id.btn_privacy_positive)
    public void agreeBtnClick() {
        // The flag is written before dismiss, so consent is persisted before the dialog goes away.
        PreferenceUtils.putValue("module.account", "key_user_privacy_dialog_agreed", true);
        dismiss();
    }

    @OnClick(R.id.btn_privacy_negative)
    public void disagreeBtnClick() {
        // System.exit(0) ends the whole process, not just the dialog.
        System.exit(0);
    }

    private void initPrivacyText() {
        String privacyDesc = getContext().getResources().getString(R.string.account_login_privacy_dialog_desc);
        SpannableString privacyStr = new SpannableString(privacyDesc);
        // Each title is six characters long including its brackets, which is where the fixed +6
        // span end comes from. The description resource must contain both titles, because indexOf
        // returns -1 otherwise and setSpan rejects a negative start.
        String userAgreement = "《用户协议》";
        int index1 = privacyDesc.indexOf(userAgreement);
        privacyStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LoginNavigator.openUserAgreement(getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Each link is drawn blue and fake-bold with no underline, overriding the default
                // link style set by the super call.
                ds.setColor(getContext().getResources().getColor(R.color.new_text_blue));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, index1, index1 + 6, 0);
        String privacyProtection = "《隐私政策》";
        int index2 = privacyDesc.indexOf(privacyProtection);
        privacyStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LoginNavigator.openPrivacyPolicy(getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getContext().getResources().getColor(R.color.new_text_blue));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, index2, index2 + 6, 0);
        // LinkMovementMethod lets the ClickableSpans receive taps, and setting the text as
        // SPANNABLE keeps the spans.
        privacyDescText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyDescText.setText(privacyStr, TextView.BufferType.SPANNABLE);
    }
}
