/*
 * Drives the phone-code check step of password retrieval by reusing the base mobile verify screen
 * with a retrieve title. On submit it sends the phone and entered code to the retrieve-password
 * verify API. On success it opens the reset-password screen with that phone and code. Wrong,
 * expired or failed verifications show a message or report an error, and then clear the entered
 * code. Statistics events are logged at submit, success and failure.
 */
package com.vallenix.android.uni.activity.register;

import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.kyzz.R;

import unnamed.ActivityUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.RetrievePasswordApi;
import unnamed.SendVerifyCodeApi;
import unnamed.Statistics;
import unnamed.UiUtils;

public class RetrieveMobileVerifyActivity extends MobileVerifyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so any work the base onCreate does still sees the flag's
        // earlier value.
        quickVerifyMode = true;
    }

    @Override
    protected final void setupViews() {
        // Replaces the base screen's title and right-hand text with the retrieve-password wording.
        titleBar.setTitle(R.string.retrieve_password_title);
        titleBar.setRightText(getString(R.string.retrieve_verify_goon));
    }

    @Override
    protected final void submitVerify(final String phone, final String code) {
        // Held in a local because inside the anonymous API class below, this refers to the API
        // object, not the activity.
        final RetrieveMobileVerifyActivity activity = this;
        // Both events are logged on every submit, before the request starts.
        Statistics.getInstance().onEvent(getBaseContext(), "fb_retrieve_phone_verify_next");
        Statistics.getInstance().onPageEvent("retrieve_phone_page", "verify", "");
        // The request starts through call(activity) once the anonymous subclass is built. Each
        // override below handles one outcome.
        new RetrievePasswordApi.VerifyApi(phone, code) {

            @Override
            protected void onSuccess(Void obj) {
                // Passes both the phone and the code that just passed verification, so the reset
                // screen gets both.
                ActivityUtils.toResetPassword(activity, phone, code);
                Statistics.getInstance().onEvent(activity.getBaseContext(), "fb_retrieve_phone_verify_succ");
            }

            @Override
            protected void onVerificationError() {
                UiUtils.toast(R.string.tip_veri_code_error);
                // Clears the rejected code so the user has to type a new one.
                clearVericode();
            }

            @Override
            protected void onVerificationOutdate() {
                UiUtils.toast(R.string.tip_veri_code_outdate);
                clearVericode();
            }

            @Override
            protected boolean onHttpStatusException(HttpStatusException error) {
                // Only reports the failure when the base handler says a tip was shown, and returns
                // its answer unchanged.
                boolean tip = super.onHttpStatusException(error);
                if (tip) {
                    Statistics.getInstance().onHttpErrorEvent(activity.getBaseContext(), "fb_retrieve_phone_verify_fail", error);
                }
                return tip;
            }

            @Override
            protected void onFailed(ApiException apiError) {
                // Reports first, then lets the base class handle the failure, then clears the code
                // as for the other error cases.
                Statistics.getInstance().onApiErrorEvent(activity.getBaseContext(), "fb_retrieve_phone_verify_fail", apiError);
                super.onFailed(apiError);
                clearVericode();
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                // Reuses the register screen's send-code dialog as the loading dialog.
                return RegisterMobileActivity.SendVeriCodeDialog.class;
            }

            // Empty override, so the base class's onStart behaviour is skipped for this request.
            @Override
            protected void onStart() {
            }
        }.call(activity);
    }

    @Override
    protected final int getVerifyType() {
        // Must match the type used when the code was sent, which is RETRIEVE in
        // RetrievePasswordActivity.SendRetrieveCodeApi.
        return SendVerifyCodeApi.Type.RETRIEVE;
    }
}
