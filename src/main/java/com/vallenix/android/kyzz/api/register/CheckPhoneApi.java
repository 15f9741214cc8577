/*
 * Posts the phone number as a "phone" form field and reports the outcome through two abstract
 * callbacks. Success runs the base onSuccess and then onPhoneAvailable, a 409 status runs
 * onPhoneConflict, and every other status is left to the base class's handling.
 */
package com.vallenix.android.kyzz.api.register;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/** Whether a phone number can register: success means it can, 409 that it is registered. */
public abstract class CheckPhoneApi extends AbsPostApi<ParamForm, Void> {

    public CheckPhoneApi(String phone) {
        super(ApeUrl.checkPhoneUrl(), new ParamForm());
        form.addParam("phone", phone);
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        // The response body is never read, since only the status tells the outcome, so the decoded
        // value is always null.
        return null;
    }

    @Override
    protected String apiName() {
        return CheckPhoneApi.class.getSimpleName();
    }

    @Override
    protected void onSuccess(Void data) {
        super.onSuccess(data);
        onPhoneAvailable();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        if (e.getStatusCode() == 409) {
            onPhoneConflict();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    protected abstract void onPhoneConflict();

    protected abstract void onPhoneAvailable();
}
