/*
 * Fetches the agreement URL of a lecture SKU with an empty form and hands the decoded string to
 * onUrlLoaded, which subclasses override.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class LectureAgreementUrlRequest extends SimpleObjectApi<String> {

    public LectureAgreementUrlRequest(String kePrefix, long skuId) {
        super(PayApiUrls.lectureAgreementUrl(kePrefix, skuId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public String decodeResponse(String response) throws DecodeResponseException {
        // The body is parsed as a JSON string, so Gson strips the quotes and unescapes it.
        return JsonUtils.getGson().fromJson(response, String.class);
    }

    @Override
    protected void onSuccess(String url) {
        // Base success handling runs before the hook.
        super.onSuccess(url);
        onUrlLoaded(url);
    }

    /**
     * Receives the agreement url once it is loaded.
     */
    protected void onUrlLoaded(String url) {
    }
}
