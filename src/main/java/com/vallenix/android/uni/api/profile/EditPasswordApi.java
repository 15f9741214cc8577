/*
 * PUTs the old and new password as JSON to the login host's /android/user/password path. Both
 * decode methods return null, so any reply body is dropped and success carries no data.
 * onHttpStatusException turns 400, 401 and 403 into calls to the subclass callbacks and returns
 * true for them. Every other status returns false and is left to the caller's own error path. The
 * request body is an EditPassword, which writes a NewPassword body instead when no old password is
 * given.
 */
package com.vallenix.android.uni.api.profile;

import com.vallenix.android.common.data.BaseData;

import com.vallenix.android.common.network.api.AbsPutJsonGetJsonApi;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Sends the old and new password (to the account host's password edit, as the current account screens send it). 400, 401 and 403 replies are routed to the abstract callbacks.
 */
public abstract class EditPasswordApi extends AbsPutJsonGetJsonApi<EditPasswordApi.EditPassword, Void> {

    public EditPasswordApi(String oldPassword, String newPassword) {
        // LoginApi.getHost() is read when the object is built, so the URL uses whichever host is
        // set at that moment.
        super(LoginApi.getHost() + "/android/user/password", new EditPassword(oldPassword, newPassword));
    }

    @Override
    protected final boolean onHttpStatusException(HttpStatusException e) {
        int statusCode = e.getStatusCode();
        String message = "status code is " + statusCode;

        // Starts true, and only the default branch clears it. For example, 400 calls
        // onInvalidPassword and returns true, while 500 calls nothing and returns false.
        boolean isHandled = true;
        switch (statusCode) {
            case 403:
            case 400:
                onInvalidPassword();
                break;

            case 401:
                onUnauthorized();
                break;

            default:
                isHandled = false;
                break;
        }
        return isHandled;
    }

    protected abstract void onUnauthorized();

    protected abstract void onInvalidPassword();

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        return null;
    }

    @Override
    protected Void decodeJson(JSONObject json) throws DecodeResponseException {
        return null;
    }

    @Override
    protected final String apiName() {
        return EditPasswordApi.class.getSimpleName();
    }

    /**
     * Holds only the new password. EditPassword.writeJson serialises it in place of itself when
     * oldPassword is null.
     */
    public static class NewPassword extends BaseData {
        private String password;

        public NewPassword(String newPassword) {
            this.password = newPassword;
        }
    }

    /**
     * The body that is sent. With a non-null oldPassword, both fields go through BaseData's
     * writeJson.
     */
    public static class EditPassword extends BaseData {
        private String oldPassword;
        private String password;

        public EditPassword(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.password = newPassword;
        }

        // Without an old password only the new one is sent.
        @Override
        public String writeJson() {
            return oldPassword == null ? new NewPassword(password).writeJson() : super.writeJson();
        }
    }
}
