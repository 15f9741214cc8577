/*
 * Subclasses parse the body text and may throw any ApiException. The response hook turns those
 * into DecodeResponseException, the only checked failure it declares, and by default names the API
 * after the subclass's simple class name.
 */
package unnamed;

import com.vallenix.android.common.network.api.AbsGetApi;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;

/**
 * A GET of the older (truman) API family whose body is read as text and handed to
 * {@link #parseResponse(String)}.
 */
public abstract class BaseStringApi<Form extends ParamsProvider, Result> extends AbsGetApi<Form, Result> {

    protected BaseStringApi(String url, Form form) {
        super(url, form);
    }

    protected abstract Result parseResponse(String response) throws ApiException;

    @Override
    protected Result decodeResponse(HttpResponse response) throws DecodeResponseException {
        String body = HttpUtils.responseToString(response);
        // A DecodeResponseException passes out unchanged rather than being wrapped twice. Any
        // other ApiException is wrapped, so callers see one exception type.
        try {
            return parseResponse(body);
        } catch (DecodeResponseException e) {
            throw e;
        } catch (ApiException e) {
            throw new DecodeResponseException(e);
        }
    }

    @Override
    protected String apiName() {
        return getApiName();
    }

    protected String getApiName() {
        return getClass().getSimpleName();
    }
}
