/*
 * Gives AbsApi its GET task and leaves response decoding to subclasses. Every onCreateTask call
 * makes a new AbsHttpTask that carries the api's request and response hooks through
 * getExecutorCallback. Its request is an HttpGet on the address that HttpUtils.generateGetUrl
 * builds from the url and the form.
 */
package com.vallenix.android.common.network.api;

import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.network.http.AbsHttpTask;
import com.vallenix.android.common.network.http.HttpTask;
import com.vallenix.android.common.util.HttpUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

import unnamed.ParamsProvider;

/**
 * An api sent with GET; the form's values go into the query string.
 */
public abstract class AbsGetApi<Form extends ParamsProvider, Result> extends AbsApi<Form, Result> {

    protected AbsGetApi(String url, Form form) {
        super(url, form);
    }

    protected AbsGetApi(String url, Form form, ApiCallback<Result> callback) {
        super(url, form, callback);
    }

    @Override
    protected HttpTask<Result> onCreateTask() {
        // Built anew for each execute, which stores it so that cancel can abort this very request.
        return new AbsHttpTask<Result>(baseUrl, form, getExecutorCallback()) {
            @Override
            protected HttpUriRequest onCreateRequest() {
                return new HttpGet(HttpUtils.generateGetUrl(getUrl(), form));
            }
        };
    }
}
