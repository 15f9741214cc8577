/*
 * Two small constructors pass the url, form and optional callback to AbsApi, and onCreateTask
 * gives back a task that builds a POST. The task holds the api's base url, its form and the api's
 * executor callback, so the api's own pre-process and decode hooks run around the request.
 */
package com.vallenix.android.common.network.api;

import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.network.http.AbsHttpTask;
import com.vallenix.android.common.network.http.HttpTask;
import com.vallenix.android.common.util.HttpUtils;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import unnamed.ParamsProvider;

/**
 * An api sent with POST; the form's values are the url-encoded body.
 */
public abstract class AbsPostApi<Form extends ParamsProvider, Result> extends AbsApi<Form, Result> {

    protected AbsPostApi(String url, Form form) {
        super(url, form);
    }

    protected AbsPostApi(String url, Form form, ApiCallback<Result> callback) {
        super(url, form, callback);
    }

    @Override
    protected HttpTask<Result> onCreateTask() {
        // The anonymous task is made anew on each call, so the request is rebuilt from the current
        // form every time.
        return new AbsHttpTask<Result>(baseUrl, form, getExecutorCallback()) {
            @Override
            protected HttpUriRequest onCreateRequest() {
                HttpPost post = new HttpPost(getUrl());
                // The form's values go into the body, not the url; getUrl here is the task's base
                // url unless a subclass of AbsHttpTask changes it.
                post.setEntity(HttpUtils.generatePostParams(form).getEntity());
                return post;
            }
        };
    }
}
