/*
 * Fetches a course's exercise history with a GET to the history URL and maps the JSON reply to
 * ExerciseHistory. One constructor sends the shared empty form. The other builds a fresh form and
 * adds categoryId to narrow the result.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.kyzz.data.ExerciseHistory;

import org.json.JSONObject;

/**
 * 获取已做试题
 * 
 */
public class GetHistoryApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, ExerciseHistory> implements ICourseApi {
    private final int courseId;

    public GetHistoryApi(int courseId) {
        super(CourseUrl.getHistoryUrl(courseId), EmptyConst.EMPTY_FORM_INSTANCE);
        this.courseId = courseId;
    }

    /** The course's exercises of one category (the high-school home's categories). */
    public GetHistoryApi(int courseId, int categoryId) {
        // A new form is built instead of using the EMPTY_FORM_INSTANCE constant from the other
        // constructor, so adding categoryId changes only this request's form.
        super(CourseUrl.getHistoryUrl(courseId), new FbEmptyConst.EMPTY_FORM());
        // form is the inherited field set by super, so it is filled only after that call; for
        // example, categoryId 5 adds categoryId=5.
        form.addParam("categoryId", categoryId);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return this.courseId;
    }

    @Override
    protected ExerciseHistory decodeJson(JSONObject json) throws DecodeResponseException {
        // The JSON object is mapped directly onto ExerciseHistory.
        return JsonMapper.parseJsonObject(json, ExerciseHistory.class);
    }

    @Override
    protected String apiName() {
        return GetHistoryApi.class.getSimpleName();
    }
}
