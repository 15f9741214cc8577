/*
 * Fetches a lecture's share information as one object and decodes it into a ShareInfo.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

public class ShareInfoRequest extends SimpleObjectApi<ShareInfo> {
    public ShareInfoRequest(String prefix, long lectureId) {
        super(LectureApiUrls.lectureShareInfoUrl(prefix, lectureId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ShareInfo decodeResponse(String json) throws DecodeResponseException {
        return parseShareInfo(json);
    }

    public ShareInfo parseShareInfo(String json) throws DecodeResponseException {
        // This decodes through JsonUtils3 rather than JsonUtils, so deserializers registered with
        // JsonUtils.registerTypeAdapter2 do not apply here.
        return JsonUtils3.fromJson(json, ShareInfo.class);
    }
}
