package com.vallenix.android.common.constant;

import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

import unnamed.ParamForm;

/**
 * Empty stand-ins of the older API family: a form with no values, and a callback whose every
 * method does nothing, to override only what a caller needs.
 */
public class FbEmptyConst {

    public static final EMPTY_FORM EMPTY_FORM_INSTANCE = new EMPTY_FORM();

    public static class EMPTY_FORM extends ParamForm {
    }

    public static class ApiEmptyCallback<T> implements ApiCallback<T> {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(T result) {
        }

        @Override
        public void onFailed(ApiException e) {
        }

        /** Leaves every status to the app's own handling. */
        @Override
        public boolean onHttpStatusException(HttpStatusException e) {
            return false;
        }

        @Override
        public void onFinish() {
        }
    }
}
