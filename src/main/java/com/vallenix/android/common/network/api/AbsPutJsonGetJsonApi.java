/*
 * Sends a JSON body with PUT and hands the parsed JSON response to the subclass. The parent PUT
 * api is given an empty form, and onPreProcess then replaces the body it built with the data
 * object's JSON. decodeResponse turns the response into a JSONObject and passes it to decodeJson.
 */
package com.vallenix.android.common.network.api;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * A PUT whose body is the given object written as JSON, and whose response is one JSON object
 * decoded by the subclass.
 */
public abstract class AbsPutJsonGetJsonApi<Data extends IJsonable, Result> extends AbsPutApi<FbEmptyConst.EMPTY_FORM, Result> {

    /**
     * The object written as the body on each send; it may be null.
     */
    private final Data data;

    protected AbsPutJsonGetJsonApi(String url, Data data) {
        this(url, data, null);
    }

    protected AbsPutJsonGetJsonApi(String url, Data data, ApiCallback<Result> callback) {
        // The empty form only fills the parent's form slot; the real body comes from data in
        // onPreProcess.
        super(url, FbEmptyConst.EMPTY_FORM_INSTANCE, callback);
        this.data = data;
    }

    @Override
    protected void onPreProcess(HttpUriRequest request) {
        // The parent hook runs first, then the form body set in onCreateRequest is replaced; the
        // cast holds because AbsPutApi always builds an HttpPut. A null data sends an empty body
        // still marked as JSON.
        super.onPreProcess(request);
        ((HttpPut) request).setEntity(new StringEntity(data == null ? "" : data.writeJson(), ContentType.APPLICATION_JSON));
    }

    @Override
    protected Result decodeResponse(HttpResponse response) throws DecodeResponseException {
        // A failure to read or parse the response is left to HttpUtils.responseToJson; decodeJson
        // only sees a parsed object.
        return decodeJson(HttpUtils.responseToJson(response));
    }

    protected abstract Result decodeJson(JSONObject json) throws DecodeResponseException;
}
