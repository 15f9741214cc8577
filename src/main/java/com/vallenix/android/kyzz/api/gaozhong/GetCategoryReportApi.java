/*
 * Fetches one JSON object for a course and a category, with both ids in the URL and the user id
 * added as a form parameter. The reply is mapped to CategoryReport, and the course id is also kept
 * for getCourseId.
 */
package com.vallenix.android.kyzz.api.gaozhong;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.gaozhong.CategoryReport;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/** How well the user knows the keypoints of one category of a course. */
public class GetCategoryReportApi extends AbsGetJsonApi<ParamForm, CategoryReport> implements ICourseApi {

    /**
     * Kept only for getCourseId. The request itself takes the id from the URL.
     */
    private final int courseId;

    public GetCategoryReportApi(int courseId, long userId, int categoryId) {
        // The category id goes into the path, not the form. Only userId is added as a parameter.
        super(CourseUrl.categoryReportUrl(courseId, categoryId), new ParamForm());
        this.courseId = courseId;
        form.addParam("userId", userId);
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected CategoryReport decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, CategoryReport.class);
    }

    @Override
    protected String apiName() {
        return GetCategoryReportApi.class.getSimpleName();
    }
}
