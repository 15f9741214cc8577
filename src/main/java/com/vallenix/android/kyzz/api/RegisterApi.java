/*
 * Posts an email and an already-encrypted password to the email registration URL, then maps the
 * JSON reply to a User.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsGetJsonPostApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/** Registers an email account with an (encrypted) password; the response is the new user. */
public class RegisterApi extends AbsGetJsonPostApi<ParamForm, User> {

    public RegisterApi(String email, String encryptedPassword) {
        super(ApeUrl.registerEmailUrl(), new ParamForm());
        form.addParam("email", email);
        // The password is sent exactly as given. No encryption happens here, so callers must pass
        // the encrypted form.
        form.addParam("password", encryptedPassword);
    }

    @Override
    protected User decodeJson(JSONObject json) throws DecodeResponseException {
        // JsonMapper does all the mapping into User. No field is checked here.
        return JsonMapper.parseJsonObject(json, User.class);
    }

    @Override
    protected String apiName() {
        return RegisterApi.class.getSimpleName();
    }
}
