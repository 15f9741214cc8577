package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/** The user afresh (quiz, expiry...), as seen in the given course or course set. */
public class GetUserApi extends AbsGetJsonApi<ParamForm, User> {

    public GetUserApi(int courseId, long userId) {
        super(CourseSetUrl.getUserUrl(userId), new ParamForm());
        form.addParam("courseId", courseId);
    }

    @Override
    protected User decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, User.class);
    }

    @Override
    protected String apiName() {
        return GetUserApi.class.getSimpleName();
    }
}
