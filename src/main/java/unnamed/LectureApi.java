/*
 * Fetches a lecture's for-sale detail: the URL comes from KeLectureUrls for the prefix and lecture
 * id, it is sent with the shared empty form, and decodeResponse turns the JSON body into a Lecture
 * with Gson.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.network.exception.DecodeResponseException;

public class LectureApi extends SimpleObjectApi<Lecture> {
    
    @Override
    public Lecture decodeResponse(String json) throws DecodeResponseException {
        return parseLecture(json);
    }
    
    public LectureApi(String apiPrefix, long keLectureId) {
        super(KeLectureUrls.lectureDetailUrl(apiPrefix, keLectureId), ParamForm.EMPTY_FORM_INSTANCE);
    }
    
    public Lecture parseLecture(String json) {
        return JsonUtils.getGson().fromJson(json, Lecture.class);
    }
}
