/*
 * Lists the user's messages from a CourseSetUrl address, either the default one or the one for a
 * given course set prefix. Each JSON object of the array reply is mapped to UserMessage. No
 * parameters are sent, and both constructors are protected, so subclasses or code in this package
 * create it.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.kyzz.data.UserMessage;

import org.json.JSONObject;

public class GetUserMessagesApi extends AbsGetJsonArrayApi<FbEmptyConst.EMPTY_FORM, UserMessage> {

    protected GetUserMessagesApi() {
        // Builds the URL without any course set prefix.
        super(CourseSetUrl.getMessagesUrl(), EmptyConst.EMPTY_FORM_INSTANCE);
    }

    /** The messages of the course set with this prefix (gaokao, gaozhong, chuzhong). */
    protected GetUserMessagesApi(String courseSetPrefix) {
        super(CourseSetUrl.getMessagesUrl(courseSetPrefix), EmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected UserMessage decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, UserMessage.class);
    }

    @Override
    protected String apiName() {
        return GetUserMessagesApi.class.getSimpleName();
    }

}
