package unnamed;

public abstract class SimpleObjectApi<Form extends ParamsProvider, Result> extends ErrorAwareApi<Form, Result> {

    public SimpleObjectApi(String path, Form form) {
        this(path, form, null);
    }

    public SimpleObjectApi(String path, Form form, ApiCallback2<Result> callback) {
        super(path, form, callback);
        setResponseParser(new ResponseParser2<Result>());
    }
}
