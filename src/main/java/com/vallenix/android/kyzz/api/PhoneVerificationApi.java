/*
 * Posts a phone number and a request type to one fixed URL and carries no result on success. Three
 * HTTP status codes become calls to abstract hooks that subclasses must supply. Every other status
 * goes to the superclass's handling.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

import java.util.Locale;

/**
 * The first registration screens' request for a verification code, sent with the phone number
 * itself. 409 (registered already), 404 (no such account) and 429 (asked too often) go to their
 * own callbacks.
 */
public abstract class PhoneVerificationApi extends AbsPostApi<ParamForm, Void> {

    /**
     * The request's purpose. Its constant name is sent in lowercase.
     */
    public enum Type {
        REGISTER, RETRIEVE
    }

    public PhoneVerificationApi(String phone, Type type) {
        super(ApeUrl.phoneVerificationUrl(), new ParamForm());
        form.addParam("phone", phone);
        form.addParam("type", type.name().toLowerCase(Locale.ROOT));
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        // The body is never read. Reaching this point is the whole result, so null is returned.
        return null;
    }

    @Override
    protected String apiName() {
        return PhoneVerificationApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        // Each listed code calls only its own hook and returns true. For example, a 429 runs
        // onTooManyRequests and neither of the other hooks.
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
}
