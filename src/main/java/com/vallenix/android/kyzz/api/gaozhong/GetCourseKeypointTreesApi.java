/*
 * Fetches, for one course, a JSON array whose elements are mapped to KeypointTreeInfo. The course
 * id picks the URL and is kept so getCourseId can report it through ICourseApi. The form stays
 * empty.
 */
package com.vallenix.android.kyzz.api.gaozhong;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.gaozhong.KeypointTreeInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/** The textbooks (keypoint trees) a course can use. */
public class GetCourseKeypointTreesApi extends AbsGetJsonArrayApi<ParamForm, KeypointTreeInfo> implements ICourseApi {

    /**
     * Kept only to answer getCourseId, since the URL already carries the id.
     */
    private final int courseId;

    public GetCourseKeypointTreesApi(int courseId) {
        super(CourseUrl.keypointTreesUrl(courseId), new ParamForm());
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected KeypointTreeInfo decodeJson(JSONObject jsonObj) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(jsonObj, KeypointTreeInfo.class);
    }

    @Override
    protected String apiName() {
        return GetCourseKeypointTreesApi.class.getSimpleName();
    }
}
