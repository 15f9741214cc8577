/*
 * Adapts the JSON-object decode hook to parseResponse, which may throw any ApiException. The API
 * name defaults to the class's simple name through getApiName.
 */
package unnamed;

import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

/**
 * A GET of the older (truman) API family whose body is one JSON object, handed to
 * {@link #parseResponse(JSONObject)}.
 */
public abstract class BaseJsonApi<Form extends ParamsProvider, Result> extends AbsGetJsonApi<Form, Result> {

    protected BaseJsonApi(String url, Form form) {
        super(url, form);
    }

    protected abstract Result parseResponse(JSONObject response) throws ApiException;

    @Override
    protected Result decodeJson(JSONObject json) throws DecodeResponseException {
        // A DecodeResponseException is rethrown as it is, and any other ApiException is wrapped in
        // one, so a decode failure is never wrapped twice.
        try {
            return parseResponse(json);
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
