/*
 * Fetches the user's courses from the KeUrls root, parses each list element into a LectureCourse,
 * and lets the response be cached for 3600 seconds, which is one hour.
 */
package unnamed;

import com.vallenix.android.ke.data.LectureCourse;

public class MyCoursesRequest extends ListApi2 {

    public MyCoursesRequest() {
        super(ImUrls.myCoursesUrl(), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object parseListElement(String content) {
        return parseLectureCourse(content);
    }

    public LectureCourse parseLectureCourse(String content) {
        return JsonUtils.getGson().fromJson(content, LectureCourse.class);
    }

    @Override
    public int getCacheSeconds() {
        // The response may be reused for up to one hour before it is fetched again.
        return 3600;
    }
}
