/*
 * Base request that produces a bitmap from a URL, built with a null form and retrying after any
 * HTTP status error. A flag set at construction can send the URL through unchanged instead of
 * through the parent's URL processing.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

public abstract class AbstractApiRequest extends BitmapResponseParser<SizeParamForm> {

    private boolean skipProcessing;

    public AbstractApiRequest(String url) {
        this(url, false);
    }

    public AbstractApiRequest(String url, boolean skipProcessing) {
        super(url, null);
        this.skipProcessing = skipProcessing;
    }

    @Override
    public String getTag() {
        return AbstractApiRequest.class.getSimpleName();
    }

    @Override
    public String processUrl(String requestUrl) {
        if (skipProcessing) {
            return requestUrl;
        }
        return super.processUrl(requestUrl);
    }

    @Override
    public boolean shouldRetry(HttpStatusException e) {
        // Returning true for every status error means no HTTP status code ends retrying.
        return true;
    }
}
