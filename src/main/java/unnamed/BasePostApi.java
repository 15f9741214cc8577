/*
 * Subclasses implement only the string decoder: the response hook reads the whole body as text
 * first. The API name falls back to the subclass's simple class name unless getApiName is
 * overridden.
 */
package unnamed;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;

/**
 * A POST of the form's values whose reply is read as text and decoded by
 * {@link #decodeResponse(String)}.
 */
public abstract class BasePostApi<Form extends ParamsProvider, Result> extends AbsPostApi<Form, Result> {

    protected BasePostApi(String url, Form form) {
        super(url, form);
    }

    protected BasePostApi(String url, Form form, ApiCallback<Result> callback) {
        super(url, form, callback);
    }

    protected abstract Result decodeResponse(String response) throws DecodeResponseException;

    @Override
    protected Result decodeResponse(HttpResponse response) throws DecodeResponseException {
        // The body is read into one string before decoding, so a subclass never handles the raw
        // response, and a DecodeResponseException from the subclass passes straight out.
        return decodeResponse(HttpUtils.responseToString(response));
    }

    @Override
    protected String apiName() {
        return getApiName();
    }

    protected String getApiName() {
        return getClass().getSimpleName();
    }
}
