/*
 * Requests the course list for a quiz id from the base URL plus "/<prefix>/courses" and decodes
 * each JSON object of the array response into a CourseWithConfig; responses may be cached for
 * three hours.
 */
package unnamed;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CourseListRequest extends JsonArrayObjectApi<CourseListRequest.CourseListParams, CourseWithConfig>{

    @Override
    protected CourseWithConfig decodeObject(JSONObject jsonObject) throws DecodeResponseException {
        return JsonUtils.fromJsonObject(jsonObject, CourseWithConfig.class);
    }

    /**
     * 使用当前prefix请求的数据
     */
    public CourseListRequest(int quizId) {
        super(defaultCoursesUrl(), new CourseListParams(quizId));
    }

    /**
     * 使用指定prefix请求的数据
     */
    public CourseListRequest(String prefix, int quizId) {
        super(buildCoursesUrl(prefix), new CourseListParams(quizId));
    }

    static String defaultCoursesUrl() {
        // The prefix is read once, when the request is built, so a later prefix change does not
        // affect a request that already exists.
        return buildCoursesUrl(CourseSetManager.getInstance().getCurrentPrefix());
    }

    static String buildCoursesUrl(String prefix) {
        // For prefix "abc" this yields the base URL followed by "/abc/courses".
        return String.format("%s/%s/courses", ApiHosts.getBaseUrl(), prefix);
    }

    @Override
    public int getCacheSeconds() {
        // 3 hours = 10800 seconds.
        return (int) TimeUnit.HOURS.toSeconds(3L);
    }

    public static class CourseListParams extends ParamForm {
        public CourseListParams(int quizId) {
            addParam("quizId", quizId);
        }
    }
}
