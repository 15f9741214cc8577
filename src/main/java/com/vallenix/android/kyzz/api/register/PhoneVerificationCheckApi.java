/*
 * Posts the phone number and the typed code as "phone" and "verification", and maps two statuses
 * to hooks: 410 goes to onVerificationOutdate and 400 to onVerificationError. Every other status
 * goes to the base handler, and the response body is not decoded. Unlike its sibling register APIs
 * the hooks here are empty rather than abstract, so a caller overrides only the cases it cares
 * about.
 */
package com.vallenix.android.kyzz.api.register;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.network.exception.DecodeResponseException;

import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/**
 * Checks the verification code sent to a phone: 410 means it has expired, 400 that it is wrong;
 * any failure also comes to onFailed.
 */
public class PhoneVerificationCheckApi extends AbsPostApi<ParamForm, Void> {

    public PhoneVerificationCheckApi(String phone, String verificationCode) {
        super(ApeUrl.phoneVerificationCheckUrl(), new ParamForm());
        form.addParam("phone", phone);
        form.addParam("verification", verificationCode);
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        return null;
    }

    @Override
    protected String apiName() {
        return PhoneVerificationCheckApi.class.getSimpleName();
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

    /**
     * Does nothing by default, and an override receives the expired-code case.
     */
    protected void onVerificationOutdate() {
    }

    /**
     * Does nothing by default, and an override receives the wrong-code case.
     */
    protected void onVerificationError() {
    }
}
