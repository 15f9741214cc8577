/*
 * Drives the phone-based password recovery step by reusing the inherited verification screen with
 * a recovery title and a continue label. On continue, the phone number and the typed code go to
 * RetrievePasswordApi.RetrieveMobilePasswordApi. A success passes both values to the
 * reset-password screen. An outdated code, a wrong code or a generic failure each clear the code
 * input so a fresh code can be entered.
 */
package com.vallenix.android.kyzz.activity.register;

import android.os.Bundle;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.register.PhoneVerificationApi;
import com.vallenix.android.kyzz.api.register.RetrievePasswordApi;
import com.vallenix.android.kyzz.util.ActivityUtils;

// 通过手机号和验证码找回密码的校验验证码页
public class RetrieveMobileVerifyActivity extends MobileVerifyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so any read of isRetrieve inside the parent's onCreate still
        // sees its earlier value.
        isRetrieve = true;
    }

    @Override
    protected void initView() {
        titleBar.setTitle(R.string.retrieve_password_title);
        titleBar.setRightText(getString(R.string.retrieve_verify_goon));
    }

    @Override
    protected void onGoonClick(final String phoneNumber, final String vericode) {
        // phoneNumber and vericode are final so the callbacks can forward the same pair to the
        // reset screen.
        new RetrievePasswordApi.RetrieveMobilePasswordApi(phoneNumber, vericode) {
            @Override
            protected void onSuccess(Void result) {
                ActivityUtils.toResetPassword(getActivity(), phoneNumber, vericode);
            }

            @Override
            protected void onAccountNotExist() {
            }

            @Override
            protected void onVerificationOutdate() {
                UIUtils.toast(R.string.tip_veri_code_outdate);
                clearVeriInput();
            }

            @Override
            protected void onVerificationError() {
                UIUtils.toast(R.string.tip_veri_code_error);
                clearVeriInput();
            }

            @Override
            protected void onFailed(ApiException e) {
                // Keeps the parent's failure handling and only adds clearing of the code input.
                super.onFailed(e);
                clearVeriInput();
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                // Reuses the registration flow's dialog class as the loading indicator.
                return RegisterMobileActivity.SendVeriCodeDialog.class;
            }
        }.call(getActivity());
    }

    @Override
    protected PhoneVerificationApi.Type getType() {
        // Verification requests from this screen use the RETRIEVE type, the same type
        // RetrievePasswordActivity uses when it requests the code.
        return PhoneVerificationApi.Type.RETRIEVE;
    }
}
