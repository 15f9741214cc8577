/*
 * Fetches the combined message data with a GET to the course-set merge-message URL, sending no
 * parameters, and maps the JSON object of the answer onto MergeMessage.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.MergeMessage;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/** The user's messages in one: unread count, notifications, inviters. */
public class GetMergeMessageApi extends AbsGetJsonApi<ParamForm, MergeMessage> {

    /**
     * The URL takes no ids, so every instance sends the same request.
     */
    public GetMergeMessageApi() {
        super(CourseSetUrl.getMergeMessageUrl(), new ParamForm());
    }

    @Override
    protected MergeMessage decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, MergeMessage.class);
    }

    @Override
    protected String apiName() {
        return GetMergeMessageApi.class.getSimpleName();
    }
}
