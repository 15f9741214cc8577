/*
 * Requests tree info for several courses in one call. The ids are joined into one comma-separated
 * courseIds parameter, a school id can be added, and each array element becomes a
 * KeypointTreeInfo.
 */
package com.vallenix.android.kyzz.api.gaozhong;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.gaozhong.KeypointTreeInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/**
 * The textbook (keypoint tree) set for each of these courses; with a school, the one its school
 * uses where the user has none.
 */
public class GetCourseSetKeypointTreesApi extends AbsGetJsonArrayApi<ParamForm, KeypointTreeInfo> {

    public GetCourseSetKeypointTreesApi(CourseWithConfig[] courses) {
        super(CourseSetUrl.courseSetKeypointTreesUrl(), new ParamForm());
        form.addParam("courseIds", courseIds(courses));
    }

    public GetCourseSetKeypointTreesApi(CourseWithConfig[] courses, int schoolId) {
        // Chains to the one-argument constructor, so courseIds is always in the form before
        // schoolId.
        this(courses);
        form.addParam("schoolId", schoolId);
    }

    /**
     * Joins the ids with commas and no spaces, so ids 3, 7 and 12 give "3,7,12". An empty array
     * gives an empty string. A null array or a null element throws a NullPointerException.
     */
    private static String courseIds(CourseWithConfig[] courses) {
        StringBuilder sb = new StringBuilder();
        for (CourseWithConfig course : courses) {
            // A comma goes before every id except the first, so no separator is left trailing.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(course.getId());
        }
        return sb.toString();
    }

    @Override
    protected KeypointTreeInfo decodeJson(JSONObject jsonObj) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(jsonObj, KeypointTreeInfo.class);
    }

    @Override
    protected String apiName() {
        return GetCourseSetKeypointTreesApi.class.getSimpleName();
    }
}
