/*
 * Requests a list of messages from a URL that CourseSetUrl builds from a deviation value,
 * optionally together with a course set prefix. Each JSON object of the array reply is mapped to a
 * Message. No form fields are sent; the shared empty form is passed in their place.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.kyzz.data.Message;

import org.json.JSONObject;

public class GetMessageApi extends AbsGetJsonArrayApi<FbEmptyConst.EMPTY_FORM, Message> {

    /**
     * Both constructors are protected, so instances are created by subclasses or by code in this
     * package.
     */
    protected GetMessageApi(int deviation) {
        super(CourseSetUrl.getMessageUrl(deviation), EmptyConst.EMPTY_FORM_INSTANCE);
    }

    /** As above, on the given course set's host rather than the app's own. */
    protected GetMessageApi(int deviation, String courseSetPrefix) {
        super(CourseSetUrl.getMessageUrl(deviation, courseSetPrefix), EmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Message decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, Message.class);
    }

    @Override
    protected String apiName() {
        return GetMessageApi.class.getSimpleName();
    }

}
