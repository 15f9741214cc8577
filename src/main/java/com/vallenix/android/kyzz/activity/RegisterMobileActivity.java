/*
 * First step of mobile registration. Continue validates the number and asks CheckPhoneApi whether
 * it is free. Only if it is free does PhoneVerificationApi send a REGISTER code, and success opens
 * the verify screen with the number. Both requests show SendVeriCodeDialog while they run. A
 * second link, whose text is partly colored, switches to email registration.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.misc.FormValidator;
import unnamed.SpanUtils2;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.register.CheckPhoneApi;
import com.vallenix.android.kyzz.api.PhoneVerificationApi;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.kyzz.util.ActivityUtils;

public class RegisterMobileActivity extends BaseActivity {

    @ViewId(R.id.input_mobile)
    private RichInputCell mobileInput;

    @ViewId(R.id.text_goon)
    private TextView goonView;

    @ViewId(R.id.text_goto_email)
    private TextView gotoEmailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initControls();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_mobile;
    }

    private void initControls() {
        goonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Final so checkPhone and the nested API callbacks can capture it.
                final String phoneNumber = mobileInput.getInputText();
                if (FormValidator.checkMobile(getActivity(), phoneNumber)) {
                    // No request is made when the number fails local validation.
                    checkPhone(phoneNumber);
                }
            }
        });

        String text = getString(R.string.register_mobile_goto_email);
        // Colours characters 6 to the end of the string; for a 10-character text, indices 6 to 9
        // get the emphasis color. The text must be at least 6 characters long.
        Spannable style = SpanUtils2.buildForegroundSpanWithColorId(getActivity(), text, R.color.text_emph, 6, text.length());
        gotoEmailView.setText(style);
        gotoEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.toRegisterEmail(getActivity());
            }
        });
    }

    private void checkPhone(final String phoneNumber) {
        new CheckPhoneApi(phoneNumber) {

            @Override
            protected void onPhoneConflict() {
                UIUtils.toast(R.string.tip_mobile_conflict);
            }

            @Override
            protected void onPhoneAvailable() {
                // The code is sent only after the number is known to be free, so the two requests
                // run one after the other.
                doSendVeriCode(phoneNumber);
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return SendVeriCodeDialog.class;
            }
        }.call(getActivity());
    }

    private void doSendVeriCode(final String phoneNumber) {
        new PhoneVerificationApi(phoneNumber, PhoneVerificationApi.Type.REGISTER) {

            @Override
            protected void onSuccess(Void data) {
                super.onSuccess(data);
                ActivityUtils.toRegisterMobileVerify(getActivity(), phoneNumber);
            }

            @Override
            protected void onTooManyRequests() {
                // Too many requests is handled the same as success: the user still goes to the
                // verify screen with this number.
                ActivityUtils.toRegisterMobileVerify(getActivity(), phoneNumber);
            }

            @Override
            protected void onPhoneConflict() {
                UIUtils.toast(R.string.tip_mobile_conflict);
            }

            @Override
            protected void onPhoneNotExist() {
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return SendVeriCodeDialog.class;
            }
        }.call(getActivity());
    }

    /**
     * Public static so both APIs can name it as their loading dialog class; unlike RegisterDialog
     * it extends ProgressDialogFragment and uses a fixed message.
     */
    public static class SendVeriCodeDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return "正在发送";
        }
    }
}
