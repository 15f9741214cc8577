package com.vallenix.android.kyzz.api.register;

import com.vallenix.android.common.network.api.AbsGetJsonPostApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.json.JSONObject;

import unnamed.ParamForm;

/**
 * Registers a phone account with an (encrypted) password and the code sent to the phone; the
 * response is the new, logged-in user. 409 means the number is registered already, 410 that the
 * code has expired, 400 that it is wrong.
 */
public abstract class RegisterMobileApi extends AbsGetJsonPostApi<ParamForm, User> {

    public RegisterMobileApi(String phone, String encryptedPassword, String verificationCode) {
        super(ApeUrl.registerMobileUrl(), new ParamForm());
        form.addParam("phone", phone);
        form.addParam("password", encryptedPassword);
        form.addParam("verification", verificationCode);
    }

    @Override
    protected User decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, User.class);
    }

    @Override
    protected String apiName() {
        return RegisterMobileApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        switch (e.getStatusCode()) {
            case 409:
                onMobileConflict();
                return true;
            case 410:
                onVerificationOutdate();
                return true;
            case 400:
                onVerificationError();
                return true;
            default:
                return super.onHttpStatusException(e);
        }
    }

    protected abstract void onMobileConflict();

    protected abstract void onVerificationOutdate();

    protected abstract void onVerificationError();
}
