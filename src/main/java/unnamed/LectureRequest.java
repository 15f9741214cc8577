/*
 * Fetches a window of visible lectures through visibleLecturesUrl and decodes each list element
 * into a Lecture with the shared reading Gson.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Lecture;

public class LectureRequest extends ListApi2<Lecture> {
    public LectureRequest(String prefix, int start, int len) {
        super(LectureApiUrls.visibleLecturesUrl(prefix, start, len), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Lecture parseListElement(String jsonObj) {
        return parseLecture(jsonObj);
    }

    public Lecture parseLecture(String json) {
        return JsonUtils.getGson().fromJson(json, Lecture.class);
    }
}
