/*
 * Fetches the user's course list from a fixed address with no parameters, and decodes each element
 * into a LectureCourse with the shared reading Gson.
 */
package unnamed;

import com.vallenix.android.ke.data.LectureCourse;

public class LectureCourseRequest extends ListApi2<LectureCourse> {
    public LectureCourseRequest() {
        super(LectureApiUrls.myCoursesUrl(), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public LectureCourse parseListElement(String jsonObj) {
        return parseLectureCourse(jsonObj);
    }

    public LectureCourse parseLectureCourse(String json) {
        return JsonUtils.getGson().fromJson(json, LectureCourse.class);
    }
}
