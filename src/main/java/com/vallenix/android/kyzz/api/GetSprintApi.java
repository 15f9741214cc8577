/*
 * Requests sprint data for a course through AbsGetJsonPostApi, sending a form with detail set to
 * false, and maps the JSON reply to Sprint. The course id is used to build the URL and is also
 * kept for getCourseId.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonPostApi;
import unnamed.ParamForm;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Sprint;

import org.json.JSONObject;

public class GetSprintApi extends AbsGetJsonPostApi<GetSprintApi.GetSprintForm, Sprint> 
        implements ICourseApi {

    /**
     * Set once in the constructor and returned by getCourseId.
     */
    private final int courseId;

    public GetSprintApi(int courseId) {
        super(CourseUrl.getSprintUrl(courseId), new GetSprintForm());
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected Sprint decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, Sprint.class);
    }

    @Override
    protected String apiName() {
        return GetSprintApi.class.getSimpleName();
    }

    protected static class GetSprintForm extends ParamForm {
        private static final String PARAM_DETAIL = "detail";

        public GetSprintForm() {
            // Detail is always sent as false, because this is the form's only constructor and it
            // takes no arguments.
            addParam(PARAM_DETAIL, false);
        }
    }
}
