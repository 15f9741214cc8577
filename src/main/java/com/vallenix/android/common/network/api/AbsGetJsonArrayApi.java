/*
 * Decodes a GET response that is a JSON array into a list. HttpUtils.responseToJsonArray yields
 * the array. Each element is read as a JSONObject and passed to the subclass's decodeJson. The
 * items keep the array's order, so element i becomes item i.
 */
package com.vallenix.android.common.network.api;

import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ParamsProvider;

/**
 * A GET whose response is a JSON array; the subclass decodes each object of it into one item.
 */
public abstract class AbsGetJsonArrayApi<Form extends ParamsProvider, Item> extends AbsGetApi<Form, List<Item>> {

    protected AbsGetJsonArrayApi(String url, Form form) {
        super(url, form);
    }

    protected AbsGetJsonArrayApi(String url, Form form, ApiCallback<List<Item>> callback) {
        super(url, form, callback);
    }

    @Override
    protected List<Item> decodeResponse(HttpResponse response) throws DecodeResponseException {
        JSONArray array = HttpUtils.responseToJsonArray(response);
        // Sized to the array, so an empty array gives an empty list, not null.
        List<Item> items = new ArrayList<>(array.length());
        try {
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object, such as the 3 in [{...}, 3], makes
                // getJSONObject throw JSONException. That exception is rewrapped below, so the
                // whole list fails rather than skipping the element.
                items.add(decodeJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new DecodeResponseException(e);
        }
        return items;
    }

    protected abstract Item decodeJson(JSONObject json) throws DecodeResponseException;
}
