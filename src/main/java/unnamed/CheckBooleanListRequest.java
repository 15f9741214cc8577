/*
 * Posts an empty form to the address that LectureApiUrls.favoriteBatchDeleteExcludeUrl builds from
 * the prefix and id list, and reads the reply as a Boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

public class CheckBooleanListRequest extends PostFormApi<Boolean> {
    public CheckBooleanListRequest(String prefix, List<Long> list) {
        super(LectureApiUrls.favoriteBatchDeleteExcludeUrl(prefix, list), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String json) throws DecodeResponseException {
        return parseBoolean(json);
    }

    public Boolean parseBoolean(String json) {
        // Boolean.valueOf gives true only for "true" in any letter case, so "1", "yes" or null all
        // give false.
        return Boolean.valueOf(json);
    }
}
