package unnamed;

import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * Fetches a single CourseNav object for the given prefix and image size, and decodes the whole
 * response string into it.
 */
public class CourseNavRequest extends SimpleObjectApi<CourseNav> {
    public CourseNavRequest(String prefix, int width, int height) {
        super(LectureApiUrls.courseNavsUrl(prefix, width, height), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public CourseNav decodeResponse(String json) throws DecodeResponseException {
        // The whole decoded string is handed to Gson, with no list or wrapper handling at this
        // level.
        return parseCourseNav(json);
    }

    public CourseNav parseCourseNav(String json) throws DecodeResponseException {
        // This relies on the shared reading Gson, so deserializers added through
        // registerTypeAdapter2 affect this parse.
        return JsonUtils.getGson().fromJson(json, CourseNav.class);
    }
}
