/*
 * Subclasses supply only the string decoder, and the response-level override feeds it. The name
 * goes through getApiName, so a subclass can rename itself without touching apiName.
 */
package unnamed;

import com.vallenix.android.common.network.api.AbsGetApi;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;

/**
 * A GET whose body is read as text and decoded by {@link #decodeResponse(String)}.
 */
public abstract class BaseGetApi<Form extends ParamsProvider, Result> extends AbsGetApi<Form, Result> {

    protected BaseGetApi(String url, Form form) {
        super(url, form);
    }

    protected abstract Result decodeResponse(String response) throws DecodeResponseException;

    @Override
    protected Result decodeResponse(HttpResponse response) throws DecodeResponseException {
        // Reads the body through HttpUtils before decoding. A DecodeResponseException from the
        // subclass passes out unchanged.
        return decodeResponse(HttpUtils.responseToString(response));
    }

    @Override
    protected String apiName() {
        return getApiName();
    }

    protected String getApiName() {
        // For example, a subclass named BannerListApi reports "BannerListApi".
        return getClass().getSimpleName();
    }
}
