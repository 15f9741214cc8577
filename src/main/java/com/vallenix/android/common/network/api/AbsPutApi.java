/*
 * Mirrors the POST api with a PUT: the constructors hand url, form and callback to AbsApi, and
 * onCreateTask makes a task whose request is an HttpPut. The form is url-encoded into the body,
 * and the api's executor callback still gets the request before it is sent and decodes the
 * response.
 */
package com.vallenix.android.common.network.api;

import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.network.http.AbsHttpTask;
import com.vallenix.android.common.network.http.HttpTask;
import com.vallenix.android.common.util.HttpUtils;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;

import unnamed.ParamsProvider;

/**
 * An api sent with PUT; the form's values are the url-encoded body.
 */
public abstract class AbsPutApi<Form extends ParamsProvider, Result> extends AbsApi<Form, Result> {

    protected AbsPutApi(String url, Form form) {
        super(url, form);
    }

    protected AbsPutApi(String url, Form form, ApiCallback<Result> callback) {
        super(url, form, callback);
    }

    @Override
    protected HttpTask<Result> onCreateTask() {
        // The task gets the api's executor callback, which is how onPreProcess and decodeResponse
        // of the api reach the request.
        return new AbsHttpTask<Result>(baseUrl, form, getExecutorCallback()) {
            @Override
            protected HttpUriRequest onCreateRequest() {
                HttpPut put = new HttpPut(getUrl());
                // This entity can be replaced later in onPreProcess, which runs after
                // onCreateRequest in AbsHttpTask.execute.
                put.setEntity(HttpUtils.generatePostParams(form).getEntity());
                return put;
            }
        };
    }
}
