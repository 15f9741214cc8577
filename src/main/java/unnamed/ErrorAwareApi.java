/*
 * Base API that routes a failure carrying a server code and message to the callback as that code
 * and message. onError picks out an ApiFailException and passes its code and message to
 * notifyFail. Every other ApiException goes to AbstractApi's own handling. Decoding is left as in
 * AbstractApi.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * 将 ApiFailException 的错误码和信息转交给回调的 Api
 */
public abstract class ErrorAwareApi<Form extends ParamsProvider, Result>
        extends AbstractApi<Form, Result> {

    public ErrorAwareApi(String urlPath, Form form) {
        // Makes the API with no callback, so notifyFail reports nothing until one is set.
        this(urlPath, form, null);
    }

    public ErrorAwareApi(String urlPath, Form form, ApiCallback<Result> callback) {
        super(urlPath, form, callback);
    }

    @Override
    public Result decodeResponse(String response) throws DecodeResponseException {
        return super.decodeResponse(response);
    }

    @Override
    public void onError(ApiException e) {
        // Only an ApiFailException carries a code and message; other errors keep the default path.
        if (e instanceof ApiFailException) {
            ApiFailException apiFailException = (ApiFailException) e;
            notifyFail(apiFailException.getCode(), apiFailException.getMsg());
        } else {
            super.onError(e);
        }
    }

    public void notifyFail(int code, String msg) {
        // The callback must be null or an ApiCallbackAdapter. Any other ApiCallback throws
        // ClassCastException here.
        ApiCallbackAdapter<Result> callback = (ApiCallbackAdapter<Result>) getCallback();
        if (callback != null) {
            callback.onError(code, msg);
        }
    }
}
