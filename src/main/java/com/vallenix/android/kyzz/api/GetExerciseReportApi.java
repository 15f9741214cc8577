/*
 * Fetches the report for one exercise with a GET that always sends fullStatus set to 1, and maps
 * the JSON reply to an ExerciseReport. courseId is kept for getCourseId.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import unnamed.ParamForm;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.ExerciseReport;

import org.json.JSONObject;

public class GetExerciseReportApi extends AbsGetJsonApi<GetExerciseReportApi.GetExerciseReportForm, ExerciseReport> implements ICourseApi {
    private int courseId;

    protected static class GetExerciseReportForm extends ParamForm {
        private static final String PARAM_FULL_STATUS = "fullStatus";
        public GetExerciseReportForm() {
            // Every request carries fullStatus 1; no constructor lets a caller change or drop it.
            addParam(PARAM_FULL_STATUS, 1);
        }
    }

    public GetExerciseReportApi(int courseId, int exerciseId) {
        // A new form is made per instance, while the exercise id goes in the URL.
        super(CourseUrl.getExerciseReportUrl(courseId, exerciseId), new GetExerciseReportForm());
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return this.courseId;
    }

    @Override
    protected ExerciseReport decodeJson(JSONObject json) throws DecodeResponseException {
        // The JSON object is mapped directly onto ExerciseReport.
        return JsonMapper.parseJsonObject(json, ExerciseReport.class);
    }

    @Override
    protected String apiName() {
        return GetExerciseReportApi.class.getSimpleName();
    }
}
