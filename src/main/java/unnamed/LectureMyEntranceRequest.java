/*
 * Fetches a single LectureMyEntrance object for the given prefix and decodes the whole response
 * string into it with the shared reading Gson.
 */
package unnamed;

import com.vallenix.android.ke.data.LectureMyEntrance;
import com.vallenix.android.network.exception.DecodeResponseException;

public class LectureMyEntranceRequest extends SimpleObjectApi<LectureMyEntrance> {
    public LectureMyEntranceRequest(String prefix) {
        super(LectureApiUrls.myLecturesEntranceUrl(prefix), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public LectureMyEntrance decodeResponse(String json) throws DecodeResponseException {
        return parseLectureMyEntrance(json);
    }

    public LectureMyEntrance parseLectureMyEntrance(String json) throws DecodeResponseException {
        // The full decoded string maps onto one LectureMyEntrance; deserializers registered
        // through registerTypeAdapter2 apply here as well.
        return JsonUtils.getGson().fromJson(json, LectureMyEntrance.class);
    }
}
