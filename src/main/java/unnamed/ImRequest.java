/*
 * Base for the IM requests that can use either a path built by the parent buildUrl or a full URL
 * passed through as-is. All subclasses share one tag, the simple name of this class. Every HTTP
 * status error is marked as retryable.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

public abstract class ImRequest extends BitmapResponseParser<SizeParamForm> {
    /**
     * When true, buildUrl returns the given string untouched; the one-argument constructor sets it
     * to false.
     */
    private boolean useRawUrl;

    public ImRequest(String url) {
      this(url, false);
    }

    public ImRequest(String url, boolean useRawUrl) {
        super(url, null);
        this.useRawUrl = useRawUrl;
    }

    @Override
    public String getTag() {
        return ImRequest.class.getSimpleName();
    }

    @Override
    public String buildUrl(String apiPath) {
        if (useRawUrl) {
            return apiPath;
        }
        return super.buildUrl(apiPath);
    }

    @Override
    public boolean shouldRetry(HttpStatusException exception) {
        // Retries for every HTTP status exception, with no check of the status code.
        return true;
    }
}
