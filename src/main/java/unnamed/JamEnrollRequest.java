/*
 * Requests the jam enrollment list from the enroll-list URL with an empty form, then decodes the
 * raw JSON string into a JamEnroll using the shared Gson instance.
 */
package unnamed;

import com.vallenix.android.essay.feature.jam.data.JamEnroll;
import com.vallenix.android.network.exception.DecodeResponseException;

public class JamEnrollRequest extends SimpleApi {
    public JamEnrollRequest() {
        super(JamUrls.getEnrollListUrl(), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String response) throws DecodeResponseException {
        return parseEnroll(response);
    }

    protected JamEnroll parseEnroll(String json) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(json, JamEnroll.class);
    }
}
