package com.vallenix.android.common.network.api;

import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * What a task asks of its api while it runs: last changes to the request, a look at the response,
 * and the decoding of it.
 */
public interface ExecutorCallback<Result> {

    void onPreProcess(HttpUriRequest request);

    void onPostProcess(HttpResponse response);

    Result decodeResponse(HttpResponse response) throws DecodeResponseException;
}
