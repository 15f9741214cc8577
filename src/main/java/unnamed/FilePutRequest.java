/*
 * Sends a local file as the body of an HTTP PUT to a path with no form parameters.
 */
package unnamed;

import java.io.File;

import okhttp3.Request;
import okhttp3.RequestBody;

public class FilePutRequest extends PutBodyApi<ParamForm.EmptyParamForm, Void> {
    private File file;

    public FilePutRequest(String path) {
        super(path, ParamForm.EMPTY_FORM_INSTANCE);
    }

    /**
     * Must be called before createRequestBuilder, which reads the field when the body is made.
     */
    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public Request.Builder createRequestBuilder() {
        return new Request.Builder()
                .url(buildUrl(url))
                .put(RequestBody.create(null, file));
    }
}
