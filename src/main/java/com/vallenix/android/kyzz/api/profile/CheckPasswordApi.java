package com.vallenix.android.kyzz.api.profile;

import com.vallenix.android.common.network.api.AbsGetApi;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/** Whether the user has set a password (a registration by a third party's login has none). */
public abstract class CheckPasswordApi extends AbsGetApi<ParamForm, Boolean> {

    public CheckPasswordApi() {
        super(ApeUrl.checkPasswordUrl(), new ParamForm());
    }

    /** The body is "true" or "false". */
    @Override
    protected Boolean decodeResponse(HttpResponse response) throws DecodeResponseException {
        return Boolean.valueOf(HttpUtils.responseToString(response).trim());
    }

    @Override
    protected String apiName() {
        return CheckPasswordApi.class.getSimpleName();
    }

    @Override
    protected void onSuccess(Boolean hasPassword) {
        super.onSuccess(hasPassword);
        afterCheckPassword(hasPassword);
    }

    protected abstract void afterCheckPassword(boolean checkPassword);
}
