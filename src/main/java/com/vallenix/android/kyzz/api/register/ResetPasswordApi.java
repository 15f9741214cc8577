/*
 * Posts phone, password and verification code to the reset-password address. Success carries no
 * data because decodeResponse returns null. A 410 status calls onVerificationOutdate, a 400 status
 * calls onVerificationError, and other statuses fall through to the base class.
 */
package com.vallenix.android.kyzz.api.register;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/**
 * Sets a new (encrypted) password for a phone account with the code sent to it. 410 means the
 * code has expired, 400 that it is wrong.
 */
public abstract class ResetPasswordApi extends AbsPostApi<ParamForm, Void> {

    /**
     * Each value is added unchanged, so the password must already be encrypted when it is passed
     * in, since the constructor does no encryption of its own.
     */
    public ResetPasswordApi(String phone, String encryptedPassword, String verificationCode) {
        super(ApeUrl.resetPasswordUrl(), new ParamForm());
        form.addParam("phone", phone);
        form.addParam("password", encryptedPassword);
        form.addParam("verification", verificationCode);
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        // Only the status matters for a reset, so the body is not read.
        return null;
    }

    @Override
    protected String apiName() {
        return ResetPasswordApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        if (e.getStatusCode() == 410) {
            onVerificationOutdate();
            return true;
        }
        if (e.getStatusCode() == 400) {
            onVerificationError();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    protected abstract void onVerificationOutdate();

    protected abstract void onVerificationError();
}
