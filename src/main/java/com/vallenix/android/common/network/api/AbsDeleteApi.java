/*
 * Gives AbsApi its DELETE task; the subclass still decodes the response. Each onCreateTask call
 * builds a new AbsHttpTask. It wires in getExecutorCallback, so the api's onPreProcess,
 * onPostProcess and decodeResponse run on that task. Its request is an HttpDelete on the url that
 * HttpUtils.generateGetUrl makes from the url and the form.
 */
package com.vallenix.android.common.network.api;

import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.network.http.AbsHttpTask;
import com.vallenix.android.common.network.http.HttpTask;
import com.vallenix.android.common.util.HttpUtils;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

import unnamed.ParamsProvider;

/**
 * An api sent with DELETE; the form's values go into the query string.
 */
public abstract class AbsDeleteApi<Form extends ParamsProvider, Result> extends AbsApi<Form, Result> {

    protected AbsDeleteApi(String url, Form form) {
        super(url, form);
    }

    protected AbsDeleteApi(String url, Form form, ApiCallback<Result> callback) {
        super(url, form, callback);
    }

    @Override
    protected HttpTask<Result> onCreateTask() {
        // A fresh task per run matters: AbsApi.execute keeps it in the task field that cancel
        // aborts.
        return new AbsHttpTask<Result>(baseUrl, form, getExecutorCallback()) {
            @Override
            protected HttpUriRequest onCreateRequest() {
                return new HttpDelete(HttpUtils.generateGetUrl(getUrl(), form));
            }
        };
    }
}
