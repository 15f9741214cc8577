/*
 * Sends a GET with no parameters and reads a trimmed plain-text boolean. On success, it branches
 * to one of two abstract hooks.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsGetApi;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/** Whether the inviter screen follows registering; the body is "true" or "false". */
public abstract class RegisterInviteApi extends AbsGetApi<ParamForm, Boolean> {

    public RegisterInviteApi() {
        super(ApeUrl.registerInviteUrl(), new ParamForm());
    }

    @Override
    protected Boolean decodeResponse(HttpResponse response) throws DecodeResponseException {
        // Anything other than a case-insensitive "true" decodes as false. An unexpected body
        // therefore leads to onInviteOff.
        return Boolean.valueOf(HttpUtils.responseToString(response).trim());
    }

    @Override
    protected String apiName() {
        return RegisterInviteApi.class.getSimpleName();
    }

    @Override
    protected void onSuccess(Boolean on) {
        // The superclass's success handling runs first, and then exactly one of the two hooks
        // runs.
        super.onSuccess(on);
        // The value is unboxed here. Boolean.valueOf never returns null, so a value from
        // decodeResponse is always true or false.
        if (on) {
            onInviteOn();
        } else {
            onInviteOff();
        }
    }

    protected abstract void onInviteOn();

    protected abstract void onInviteOff();
}
