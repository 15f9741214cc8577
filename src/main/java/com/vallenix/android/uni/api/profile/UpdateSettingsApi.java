/*
 * POSTs a nickname, a school id and a quiz id as an ApiForm.Form to the course set's settings URL.
 * decodeResponse reads the whole body as a string and parses it with Gson into ApiResult. The
 * declared result type is Object, so callers cast it to ApiResult to reach the saved UserInfo. A
 * 403 reply calls onForbidden and a 409 reply calls onConflict, and both count as handled. Every
 * other status falls through to AbsPostApi. SavingUserInfoDialog is the progress dialog that shows
 * the saving tip string.
 */
package com.vallenix.android.uni.api.profile;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.UserInfo;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.truman.data.DataInfo;

import org.apache.http.HttpResponse;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.ApiForm;
import unnamed.JsonMapper;
import unnamed.ParamForm;

/**
 * Saves the user's settings (nickname, school and quiz, as kyzz's UpdateSettingsApi sends them) and parses the
 * reply into ApiResult.
 */
public abstract class UpdateSettingsApi extends AbsPostApi<ParamForm, Object> {
    public UpdateSettingsApi(String nickName, int schoolId, int quizId) {
        super(CourseSetUrl.updateSettingUrl(), new ApiForm.Form(nickName, schoolId, quizId));
    }

    @Override
    protected final Object decodeResponse(HttpResponse response) throws DecodeResponseException {
        // Gson binds JSON keys to field names by default, so the reply's "data" object fills the
        // data field whatever the accessor names are.
        return JsonMapper.getGson().fromJson(HttpUtils.responseToString(response), ApiResult.class);
    }

    @Override
    protected final boolean onHttpStatusException(HttpStatusException e) {
        switch (e.getStatusCode()) {
            case 403:
                onForbidden();
                return true;

            case 409:
                onConflict();
                return true;

            default:
                // Statuses other than 403 and 409 keep the base class behaviour, including whether
                // they count as handled.
                return super.onHttpStatusException(e);
        }
    }

    protected abstract void onForbidden();

    protected abstract void onConflict();

    @Override
    protected final String apiName() {
        return UpdateSettingsApi.class.getSimpleName();
    }

    public static class ApiResult extends DataInfo {
        /**
         * Filled from the reply's data key. It stays null if the reply has no such key.
         */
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
            return getString(com.vallenix.android.kyzz.R.string.tip_user_info_saving);
        }
    }
}
