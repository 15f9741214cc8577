/*
 * Accepts either page shape. The body is read as text and trimmed. It is parsed as an array when
 * it begins with '['; otherwise it is parsed as an object whose "list" array is taken. Every
 * element then goes through the subclass's decodeJsonObj, in order.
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
 * A GET of one page of a list: the response is the page's array, or an object holding it under
 * "list"; the subclass decodes each object of it into one item.
 */
public abstract class AbsPageApi<Form extends ParamsProvider, Item> extends AbsGetApi<Form, List<Item>> {

    protected AbsPageApi(String url, Form form) {
        super(url, form);
    }

    protected AbsPageApi(String url, Form form, ApiCallback<List<Item>> callback) {
        super(url, form, callback);
    }

    @Override
    protected List<Item> decodeResponse(HttpResponse response) throws DecodeResponseException {
        // Trimming first lets a body with leading whitespace or a newline before '[' still take
        // the array branch.
        String text = HttpUtils.responseToString(response).trim();
        JSONArray array = text.startsWith("[")
                ? HttpUtils.stringToJsonArray(text)
                : HttpUtils.stringToJson(text).optJSONArray("list");
        List<Item> items = new ArrayList<>();
        // A page with no list comes back as an empty list, not as a decode failure.
        if (array == null) {
            return items;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                // A non-object element throws JSONException, rewrapped below as
                // DecodeResponseException, which fails the whole page.
                items.add(decodeJsonObj(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new DecodeResponseException(e);
        }
        return items;
    }

    protected abstract Item decodeJsonObj(JSONObject obj) throws DecodeResponseException;
}
