/*
 * Fetches, for one course, a JSON array whose elements are mapped to ChuzhongKeypointTreeInfo. The
 * course id chooses the URL and is also kept so getCourseId can report it through ICourseApi. No
 * parameters are added to the form.
 */
package com.vallenix.android.kyzz.api.chuzhong;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.chuzhong.ChuzhongKeypointTreeInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/** The textbooks (keypoint trees) a course can use. */
public class GetChuzhongCourseKeypointTreesApi extends AbsGetJsonArrayApi<ParamForm, ChuzhongKeypointTreeInfo> implements ICourseApi {

    /**
     * Kept only to answer getCourseId, since the URL already carries the id.
     */
    private final int courseId;

    public GetChuzhongCourseKeypointTreesApi(int courseId) {
        super(CourseUrl.chuzhongKeypointTreesUrl(courseId), new ParamForm());
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected ChuzhongKeypointTreeInfo decodeJson(JSONObject jsonObj) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(jsonObj, ChuzhongKeypointTreeInfo.class);
    }

    @Override
    protected String apiName() {
        return GetChuzhongCourseKeypointTreesApi.class.getSimpleName();
    }
}
