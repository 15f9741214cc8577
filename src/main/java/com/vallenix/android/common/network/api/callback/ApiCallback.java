package com.vallenix.android.common.network.api.callback;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

/**
 * Hears of one api call on the main thread: start, result or failure, then finish. An HTTP error
 * goes to onHttpStatusException first; true there means the caller dealt with the status itself.
 */
public interface ApiCallback<Result> {

    void onStart();

    void onSuccess(Result result);

    void onFailed(ApiException e);

    boolean onHttpStatusException(HttpStatusException e);

    void onFinish();
}
