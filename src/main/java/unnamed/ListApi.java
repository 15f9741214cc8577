/*
 * Base API for list results. It installs ArrResponseParser so responses are parsed as arrays, and
 * keeps a page size for callers. Failures go through ErrorAwareApi.
 */
package unnamed;

import java.util.List;

public abstract class ListApi<Form extends ParamsProvider, Result> extends ErrorAwareApi<Form, List<Result>> {
    private int pageSize;

    public ListApi(String urlPath, Form form) {
        this(urlPath, form, null);
    }

    /**
     * The callback is typed ApiCallbackAdapter, which matches the cast in notifyFail.
     */
    public ListApi(String urlPath, Form form, ApiCallbackAdapter<List<Result>> callback) {
        super(urlPath, form, callback);
        setResponseParser(new ArrResponseParser());
    }

    /**
     * Only stored; it starts at 0 until set.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public abstract Result parseListElement(String json);
}
