package com.vallenix.android.common.network.http;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

/**
 * One HTTP exchange of an api: sends its request and gives back the decoded result.
 */
public interface HttpTask<Result> {

    Result execute() throws ApiException, RequestAbortedException;

    void abort();
}
