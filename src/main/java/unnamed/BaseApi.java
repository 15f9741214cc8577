package unnamed;

/**
 * A GET whose body is read as text and decoded by {@link #decodeResponse(String)}.
 */
public abstract class BaseApi<Form extends ParamsProvider, Result> extends BaseGetApi<Form, Result> {

    protected BaseApi(String url, Form form) {
        super(url, form);
    }
}
