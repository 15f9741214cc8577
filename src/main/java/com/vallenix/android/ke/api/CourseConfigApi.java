package com.vallenix.android.ke.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.HashMap;

import unnamed.JsonUtils;
import unnamed.LectureApiUrls;
import unnamed.ParamForm;
import unnamed.SimpleApi;

/**
 * Fetches the lecture course configs, keyed by course id.
 */
public class CourseConfigApi extends SimpleApi<ParamForm, CourseConfigApi.ApiResult> {

    public static class ApiResult extends BaseData {
        private HashMap<Integer, LectureCourse> data;

        public HashMap<Integer, LectureCourse> getData() {
            return data;
        }
    }

    public CourseConfigApi() {
        super(LectureApiUrls.coursesConfigUrl(), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected ApiResult parseResponse(String rawData) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(rawData, ApiResult.class);
    }
}
