/*
 * Uploads images as a multipart request and decodes the reply as a JSON array of strings. addImage
 * adds each stream under the images[] part name and records its Uri in the same order. getUri(i)
 * thus returns the Uri of the i-th image added.
 */
package com.vallenix.android.kyzz.api;

import android.net.Uri;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsMultipartApi;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.constant.EmptyConst;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class UploadImageApi extends AbsMultipartApi<String[]> {

    /**
     * Kept parallel to the added streams: index i is the Uri of the i-th addImage call.
     */
    protected List<Uri> uris = new ArrayList<Uri>();

    public UploadImageApi(String uploadUrl) {
        super(uploadUrl, EmptyConst.EMPTY_FORM_INSTANCE);
    }

    public Uri getUri(int index) {
        // ArrayList.get throws IndexOutOfBoundsException for an index outside 0..size-1.
        return uris.get(index);
    }

    public void addImage(Uri uri, InputStream is) {
        // Every image shares the images[] part name, so the order of calls sets the order of
        // parts.
        super.addStream("images[]", is);
        uris.add(uri);
    }

    @Override
    protected String[] decodeResponse(String response) throws DecodeResponseException {
        JSONArray jsonArray = HttpUtils.stringToJsonArray(response);
        // The result has one slot per JSON element. An empty array yields a zero-length result.
        String[] imgArr = new String[jsonArray.length()];
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                imgArr[i] = jsonArray.getString(i);
            }
        } catch (JSONException e) {
            L.e(this, e);
        }
        return imgArr;
    }

    @Override
    protected String apiName() {
        return UploadImageApi.class.getSimpleName();
    }
}
