package com.vallenix.android.common.network.api.callback;

import com.vallenix.android.common.network.api.WebRequestResult;
import com.vallenix.android.network.exception.ApiException;

/**
 * A batch callback whose every method does nothing, to override only what a caller needs.
 */
public class WebRequestEmptyCallback implements WebRequestCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(WebRequestResult result) {
    }

    @Override
    public void onFailed(ApiException e) {
    }

    @Override
    public void onFinish() {
    }
}
