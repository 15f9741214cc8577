/*
 * Settles decoding for a GET answered by one JSON object. HttpUtils.responseToJson turns the
 * response into a JSONObject. The subclass's decodeJson maps that object to the result, which
 * AbsApi then hands to afterDecode and onSuccess.
 */
package com.vallenix.android.common.network.api;

import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

import unnamed.ParamsProvider;

/**
 * A GET whose response is one JSON object, decoded by the subclass.
 */
public abstract class AbsGetJsonApi<Form extends ParamsProvider, Result> extends AbsGetApi<Form, Result> {

    protected AbsGetJsonApi(String url, Form form) {
        super(url, form);
    }

    protected AbsGetJsonApi(String url, Form form, ApiCallback<Result> callback) {
        super(url, form, callback);
    }

    @Override
    protected Result decodeResponse(HttpResponse response) throws DecodeResponseException {
        return decodeJson(HttpUtils.responseToJson(response));
    }

    /**
     * Gets the parsed object and may throw DecodeResponseException to refuse an object it cannot
     * map.
     */
    protected abstract Result decodeJson(JSONObject json) throws DecodeResponseException;
}
