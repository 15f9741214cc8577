/*
 * Asks the server whether the user qualifies for offline lectures and decodes the answer as a
 * Boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class OfflineQualifiedRequest extends SimpleObjectApi<Boolean> {

    public OfflineQualifiedRequest(String kePrefix) {
        super(PayApiUrls.offlineQualifiedUrl(kePrefix), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String rawString) throws DecodeResponseException {
        // An empty body gives null rather than false; otherwise Boolean.valueOf is true only for
        // "true", ignoring case.
        if (StringHelper.isEmpty(rawString)) {
            return null;
        }
        return Boolean.valueOf(rawString);
    }
}
