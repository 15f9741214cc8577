package com.vallenix.android.kyzz.api.register;

import com.vallenix.android.common.network.api.AbsGetStringPostApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.network.exception.HttpStatusException;

import unnamed.ParamForm;

import java.util.Locale;

/**
 * Asks the server to send a verification code to a phone. The form carries the encrypted
 * "number:millis" info and what the code is for; the response body is the code's token.
 * 409 (the number is already registered), 404 (no account has the number) and 429 (codes asked
 * for too often) go to their own callbacks.
 */
public abstract class PhoneVerificationApi extends AbsGetStringPostApi<PhoneVerificationApi.PhoneVerificationForm> {

    public enum Type {
        REGISTER, RETRIEVE
    }

    public PhoneVerificationApi(String info, Type type) {
        super(ApeUrl.phoneVerificationUrl(), new PhoneVerificationForm(info, type));
    }

    @Override
    protected String apiName() {
        return PhoneVerificationApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        switch (e.getStatusCode()) {
            case 409:
                onPhoneConflict();
                return true;
            case 404:
                onPhoneNotExist();
                return true;
            case 429:
                onTooManyRequests();
                return true;
            default:
                return super.onHttpStatusException(e);
        }
    }

    protected abstract void onTooManyRequests();

    protected abstract void onPhoneConflict();

    protected abstract void onPhoneNotExist();

    public static class PhoneVerificationForm extends ParamForm {
        private static final String PARAM_INFO = "info";
        private static final String PARAM_TYPE = "type";

        public PhoneVerificationForm(String info, Type type) {
            addParam(PARAM_INFO, info);
            addParam(PARAM_TYPE, type.name().toLowerCase(Locale.ROOT));
        }
    }
}
