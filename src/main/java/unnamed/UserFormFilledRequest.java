/*
 * Asks whether the user has filled in the form for a lecture and source.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class UserFormFilledRequest extends SimpleObjectApi<Boolean> {

    public UserFormFilledRequest(String kePrefix, long lectureId, int source) {
        super(PayApiUrls.userFormFilledUrl(kePrefix, lectureId, source), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String response) throws DecodeResponseException {
        // Boolean.valueOf gives true only for "true" ignoring case; null, empty or other text give
        // false, unlike OfflineQualifiedRequest, which returns null on empty.
        return Boolean.valueOf(response);
    }
}
