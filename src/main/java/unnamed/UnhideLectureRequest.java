/*
 * Posts an empty form to unhide the given lecture and reads the reply as a Boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class UnhideLectureRequest extends PostFormApi<Boolean> {
    public UnhideLectureRequest(String prefix, long lectureId) {
        super(LectureApiUrls.unhideLectureUrl(prefix, lectureId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String json) throws DecodeResponseException {
        return parseBoolean(json);
    }

    public Boolean parseBoolean(String json) throws DecodeResponseException {
        // Boolean.valueOf gives true only for "true" in any letter case; any other text, or null,
        // gives false without throwing.
        return Boolean.valueOf(json);
    }
}
