/*
 * Fetches a window of the user's lectures through searchUserLecturesUrl and decodes each list
 * element into a Lecture with the shared reading Gson.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Lecture;

public class LectureByPeriodRequest extends ListApi2<Lecture> {
    public LectureByPeriodRequest(String prefix, int start, int len) {
        super(LectureApiUrls.searchUserLecturesUrl(prefix, start, len), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Lecture parseListElement(String jsonObj) {
        return parseLecture(jsonObj);
    }

    public Lecture parseLecture(String json) {
        return JsonUtils.getGson().fromJson(json, Lecture.class);
    }
}
