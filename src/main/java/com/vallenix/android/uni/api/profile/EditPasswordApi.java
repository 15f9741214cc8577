package com.vallenix.android.uni.api.profile;

import com.vallenix.android.common.data.BaseData;

import com.vallenix.android.network.exception.ApiException;
import unnamed.ApiPaths;
import unnamed.ApiUtils;
import unnamed.PostApi;

/**
 * Posts the old and new password. 400, 401 and 403 replies are routed to the abstract callbacks.
 */
public abstract class EditPasswordApi extends PostApi<EditPasswordApi.EditPassword, Void> {

    public EditPasswordApi(String oldPassword, String newPassword) {
        super(ApiPaths.getPasswordEditUrl(), new EditPassword(oldPassword, newPassword));
    }

    @Override
    public final boolean handleError(ApiException e) {
        int statusCode = ApiUtils.getStatusCode(e);
        String message = "status code is " + statusCode;

        boolean isHandled = true;
        // 400 and 403 both count as a rejected password, and 401 goes to onUnauthorized. Any other
        // status returns false, so it is left unhandled here.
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

    public abstract void onUnauthorized();

    public abstract void onInvalidPassword();

    @Override
    protected final String getApiTag() {
        return EditPasswordApi.class.getSimpleName();
    }

    /**
     * Body holding only the new password. EditPassword.writeJson uses it when oldPassword is null.
     */
    public static class NewPassword extends BaseData {
        private String password;

        public NewPassword(String newPassword) {
            this.password = newPassword;
        }
    }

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
