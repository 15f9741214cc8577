/*
 * Posts the inviter's email or phone and ignores the reply body. A 404 and a 410 map to two
 * abstract hooks, and every other status is left to the superclass.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/**
 * Names the user who invited the new user, by email or phone (one of them null). 404 means no
 * such user; 410 that invites are off.
 */
public abstract class RegisterInviteNameApi extends AbsPostApi<ParamForm, Void> {

    public RegisterInviteNameApi(String email, String phone) {
        super(ApeUrl.registerInviteNameUrl(), new ParamForm());
        // A null value is left out of the form. If both are null, the post carries neither
        // parameter; if both are given, both are sent.
        if (email != null) {
            form.addParam("email", email);
        }
        if (phone != null) {
            form.addParam("phone", phone);
        }
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        // The reply body is never read, so the Void result is always null.
        return null;
    }

    @Override
    protected String apiName() {
        return RegisterInviteNameApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        // Each check matches a single code, so their order does not matter. Each one returns true
        // after calling its hook.
        if (e.getStatusCode() == 404) {
            onInvalidInviteName();
            return true;
        }
        if (e.getStatusCode() == 410) {
            onInviteOff();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    protected abstract void onInvalidInviteName();

    protected abstract void onInviteOff();
}
