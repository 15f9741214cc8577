/*
 * An ErrorAwareApi that parses responses with ObjResponseParser, which every constructor path
 * installs before any call.
 */
package unnamed;

public abstract class SimpleObjectApi<Result> extends ErrorAwareApi<ParamsProvider, Result> {

    public SimpleObjectApi(String path, ParamsProvider form) {
        this(path, form, null);
    }

    public SimpleObjectApi(String path, ParamsProvider form, ApiCallbackAdapter<Result> callback) {
        super(path, form, callback);
        setResponseParser(new ObjResponseParser<Result>());
    }
}
