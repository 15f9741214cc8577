/*
 * Holds the base url, form and executor callback a subclass needs to build its request. execute
 * builds it through onCreateRequest, lets the callback change it, sends it with HttpUtils.execute,
 * lets the callback see the response and returns the decoded result. abort may be called from
 * another thread; its flag is checked before sending and after the response comes back.
 */
package com.vallenix.android.common.network.http;

import com.vallenix.android.common.network.api.ExecutorCallback;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

import unnamed.ParamsProvider;

/**
 * Runs the request a subclass builds: the api may change it before it is sent, sees the response,
 * then decodes it. An aborted task throws RequestAbortedException instead of giving a result.
 */
public abstract class AbsHttpTask<Result> implements HttpTask<Result> {

    protected final String baseUrl;
    protected final ParamsProvider form;
    protected final ExecutorCallback<Result> callback;
    /**
     * Volatile so a flag set by abort on another thread is seen by the thread in execute.
     */
    private volatile boolean aborted;

    public AbsHttpTask(String baseUrl, ParamsProvider form, ExecutorCallback<Result> callback) {
        this.baseUrl = baseUrl;
        this.form = form;
        this.callback = callback;
    }

    public String getUrl() {
        return baseUrl;
    }

    protected abstract HttpUriRequest onCreateRequest();

    @Override
    public Result execute() throws ApiException, RequestAbortedException {
        // The pre-process hook runs after the request is built, so it can replace what
        // onCreateRequest set, as the JSON PUT api does with the body.
        HttpUriRequest request = onCreateRequest();
        callback.onPreProcess(request);
        checkAborted();
        HttpResponse response = HttpUtils.execute(request);
        // An abort during the send still waits for the response; it is only noticed here, before
        // post-processing and decoding.
        checkAborted();
        callback.onPostProcess(response);
        return callback.decodeResponse(response);
    }

    private void checkAborted() throws RequestAbortedException {
        if (aborted) {
            throw new RequestAbortedException();
        }
    }

    @Override
    public void abort() {
        // Only sets the flag; a request already sent is not cancelled.
        aborted = true;
    }
}
