package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.kyzz.datasource.DataSource;

import unnamed.ParamForm;

/** The user afresh (quiz, expiry...), as seen in the given course or course set. */
public class GetUserApi extends AbsGetJsonApi<ParamForm, User> {

    private boolean deviceLimited;

    public GetUserApi(int courseId, long userId) {
        super(CourseSetUrl.getUserUrl(userId), new ParamForm());
        form.addParam("courseId", courseId);
    }

    @Override
    protected User decodeJson(JSONObject json) throws DecodeResponseException {
        deviceLimited = json.optBoolean("deviceLimited", false);
        return JsonMapper.parseJsonObject(json, User.class);
    }

    @Override
    protected String apiName() {
        return GetUserApi.class.getSimpleName();
    }

    /** Whether the server still supports this client (the version info it last sent). */
    public boolean isVersionSupported() {
        VersionInfo info = DataSource.getInstance().getPrefStore().getVersionInfo();
        return info == null || info.isSupported();
    }

    /** Whether the answer said the user's device limit is reached. */
    public boolean isDeviceLimited() {
        return deviceLimited;
    }
}
