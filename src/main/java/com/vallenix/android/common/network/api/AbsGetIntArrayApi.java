/*
 * Turns a GET response whose body is a JSON array into a list of integers, for subclasses that
 * supply the URL and parameter form.
 */
package com.vallenix.android.common.network.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.ParamsProvider;
import com.vallenix.android.common.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class AbsGetIntArrayApi<Form extends ParamsProvider> extends AbsGetApi<Form, List<Integer>> {

    protected AbsGetIntArrayApi(String url, Form form) {
        super(url, form);
    }

    @Override
    protected List<Integer> decodeResponse(HttpResponse response) throws DecodeResponseException {
        JSONArray array = HttpUtils.responseToJsonArray(response);
        List<Integer> ids = new ArrayList<Integer>();
        try {
            for (int i = 0; i < array.length(); i ++) {
                ids.add(array.getInt(i));
            }
        } catch (JSONException e) {
            throw new DecodeResponseException(e);
        }
        return ids;
    }

}
