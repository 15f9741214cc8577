package com.vallenix.android.common.network.api;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

/**
 * An api that can be run on the calling thread for its result.
 */
public interface IServerApi<Result> {

    Result syncCall(FbActivity activity) throws ApiException, RequestAbortedException;
}
