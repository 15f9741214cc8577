/*
 * Parses a response body as one JSON object and hands it to the subclass's decodeObject. A body
 * that is not a JSON object, such as an array or plain text, surfaces as DecodeResponseException
 * rather than JSONException.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request whose response body is one JSON object, handed to {@link #decodeObject}.
 */
public abstract class JsonObjectApi<Result> extends SimpleApi<ParamsProvider, Result> {

    protected JsonObjectApi(String urlPath, ParamsProvider form) {
        super(urlPath, form);
    }

    @Override
    public Result decodeResponse(String response) throws DecodeResponseException {
        try {
            return decodeObject(new JSONObject(response));
        } catch (JSONException e) {
            throw new DecodeResponseException(e);
        }
    }

    /**
     * Subclasses may also throw DecodeResponseException when the object lacks what they need.
     */
    protected abstract Result decodeObject(JSONObject jsonObject) throws DecodeResponseException;
}
