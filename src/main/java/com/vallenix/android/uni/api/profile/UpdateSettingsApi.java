package com.vallenix.android.uni.api.profile;

import com.vallenix.android.uni.data.UserInfo;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.truman.data.DataInfo;

import org.json.JSONObject;

import com.vallenix.android.network.exception.ApiException;
import unnamed.ApiForm;
import unnamed.ApiParseException;
import unnamed.FormApi;
import unnamed.JsonParser;
import unnamed.SettingsPaths;

/**
 * Sends one setting as key, integer value and user id, and parses the reply into ApiResult.
 */
public abstract class UpdateSettingsApi extends FormApi {
    public UpdateSettingsApi(String key, int value, int userId) {
        super(SettingsPaths.getUpdateSettingsUrl(), new ApiForm.Form(key, value, userId));
    }

    @Override
    protected final Object parseResult(JSONObject json) throws ApiParseException {
        return (ApiResult) JsonParser.parse(json, ApiResult.class);
    }

    @Override
    protected final boolean handleError(ApiException e) {
        // 403 and 409 go to their callbacks and count as handled. Every other status falls through
        // to the base handler.
        switch (e.statusCode) {
            case 403:
                onForbidden();
                return true;

            case 409:
                onConflict();
                return true;

            default:
                return super.handleError(e);
        }
    }

    public abstract void onForbidden();

    public abstract void onConflict();

    @Override
    protected final String getApiTag() {
        return UpdateSettingsApi.class.getSimpleName();
    }

    /**
     * The user info lives in a field named data, which getUserInfo and setUserInfo read and write.
     */
    public static class ApiResult extends DataInfo {
        private UserInfo data;

        public UserInfo getUserInfo() {
            return data;
        }

        public void setUserInfo(UserInfo userInfo) {
            data = userInfo;
        }
    }

    public static class SavingUserInfoDialog extends ProgressDialogFragment {
        @Override
        protected final String getMessage() {
            // Fragment.getString needs the fragment attached to a context and throws if called
            // before that.
            return getString(com.vallenix.android.kyzz.R.string.tip_user_info_saving);
        }
    }
}
