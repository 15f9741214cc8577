/*
 * Base for APIs that POST their ParamsProvider pairs as a URL-encoded form; it installs
 * ObjResponseParser unless a subclass turns that off.
 */
package unnamed;

import okhttp3.FormBody;
import okhttp3.Request;

public abstract class PostFormApi<Result> extends ErrorAwareApi<ParamsProvider, Result> {

    public PostFormApi(String path, ParamsProvider form) {
        this(path, form, null);
    }

    public PostFormApi(String path, ParamsProvider form, ApiCallback<Result> callback) {
        super(path, form, callback);
        // Called during construction, so a subclass override runs before that subclass's own
        // fields are set.
        if (useResponseParser()) {
            setResponseParser(new ObjResponseParser<Result>());
        }
    }

    @Override
    public Request.Builder createRequestBuilder() {
        FormBody.Builder builder = new FormBody.Builder();
        for (KeyValue param : requestForm.listParams()) {
            builder.add(param.getKey(), param.getValue());
        }
        // Fields follow list order, and repeated keys are all sent.
        return new Request.Builder().url(processUrl(url)).post(builder.build());
    }

    // 返回false时不设置默认的ObjResponseParser
    protected boolean useResponseParser() {
        return true;
    }
}
