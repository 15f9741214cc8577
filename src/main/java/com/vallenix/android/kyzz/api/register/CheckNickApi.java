/*
 * Posts the nickname as a "nickname" form field and turns the server's answer into one of two
 * callbacks that a subclass must supply. A successful response calls onNickAvailable after the
 * base onSuccess has run, a 409 status calls onNickConflict, and any other status goes to the base
 * handler.
 */
package com.vallenix.android.kyzz.api.register;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/** Whether a nickname is free: success means it is, 409 that another user has it. */
public abstract class CheckNickApi extends AbsPostApi<ParamForm, Void> {

    public CheckNickApi(String nick) {
        super(ApeUrl.checkNickUrl(), new ParamForm());
        form.addParam("nickname", nick);
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        // The body holds nothing this check needs, so decoding always yields null and onSuccess
        // receives null.
        return null;
    }

    @Override
    protected String apiName() {
        return CheckNickApi.class.getSimpleName();
    }

    @Override
    protected void onSuccess(Void data) {
        super.onSuccess(data);
        onNickAvailable();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        if (e.getStatusCode() == 409) {
            onNickConflict();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    protected abstract void onNickConflict();

    protected abstract void onNickAvailable();
}
