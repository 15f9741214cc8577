/*
 * Posts a string body as JSON instead of form fields: it takes the parent's request builder and
 * replaces its URL and POST body.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class PostBodyApi<Result> extends PostFormApi<Result> {
    private String body;

    public PostBodyApi(String path, String body) {
        this(path, ParamForm.EMPTY_FORM_INSTANCE, body);
    }

    public PostBodyApi(String path, ParamForm form, String body) {
        this(path, form, body, null);
    }

    public PostBodyApi(String path, ParamForm form, String body, ApiCallbackAdapter<Result> callback) {
        super(path, form, callback);
        this.body = body;
    }

    @Override
    public Request.Builder createRequestBuilder() {
        // post() replaces the form body the parent built, and the URL is rebuilt with buildUrl
        // rather than processUrl.
        return super.createRequestBuilder().url(buildUrl(url))
                .post(RequestBody.create(JSON_MEDIA_TYPE, body));
    }
}
