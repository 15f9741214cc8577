package unnamed;

/**
 * A GET of a list whose body is read as text and decoded by {@link #decodeResponse(String)}.
 */
public abstract class BaseListApi<Form extends ParamsProvider, Result> extends BaseGetApi<Form, Result> {

    protected BaseListApi(String url, Form form) {
        super(url, form);
    }
}
