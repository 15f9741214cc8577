package com.vallenix.android.common.network.api.callback;

import com.vallenix.android.common.network.api.WebRequestResult;
import com.vallenix.android.network.exception.ApiException;

/**
 * Hears of a batch of apis run as one request, on the main thread.
 */
public interface WebRequestCallback {

    void onStart();

    /** Every api of the batch succeeded; the results are in the order the apis were added. */
    void onSuccess(WebRequestResult result);

    /** The first api that failed stopped the batch. */
    void onFailed(ApiException e);

    void onFinish();
}
