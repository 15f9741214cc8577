package unnamed;

import com.vallenix.android.common.network.api.AbsGetJsonApi;

/**
 * A GET whose body is one JSON object, decoded by the subclass's decodeJson.
 */
public abstract class BaseJsonObjectApi<Form extends ParamsProvider, Result> extends AbsGetJsonApi<Form, Result> {

    protected BaseJsonObjectApi(String url, Form form) {
        super(url, form);
    }

    @Override
    protected String apiName() {
        return getApiName();
    }

    protected String getApiName() {
        return getClass().getSimpleName();
    }
}
