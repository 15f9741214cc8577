/*
 * Posts a fixed string body, such as JSON text, to a URL with an empty parameter form, leaving
 * result decoding and success handling to subclasses.
 */
package com.vallenix.android.common.network.api;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.util.HttpUtils;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class AbsPostJsonApi<RESULT> extends AbsPostApi<FbEmptyConst.EMPTY_FORM, RESULT> {

    private String content;

    public AbsPostJsonApi(String url, String content) {
        // Runs without a callback.
        this(url, content, null);
    }

    public AbsPostJsonApi(String url, String content,  ApiCallback<RESULT> callback) {
        super(url, FbEmptyConst.EMPTY_FORM_INSTANCE, callback);
        this.content = content;
    }

    @Override
    protected void onPreProcess(HttpUriRequest request) {
        super.onPreProcess(request);
        // The body is set after the base preprocessing and replaces the request's entity.
        HttpUtils.setEntity((HttpPost) request, content);
    }
}
