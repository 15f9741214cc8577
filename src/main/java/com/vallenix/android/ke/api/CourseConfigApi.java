/*
 * Requests the course config list with no form params, parses the whole response with the shared
 * Gson, and exposes it as a map from course id to course.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.HashMap;
import java.util.List;

import unnamed.JsonUtils;
import unnamed.LectureApiUrls;
import unnamed.ParamForm;
import unnamed.SimpleApi;

/**
 * Fetches the lecture course configs (the list KeApis.getLectureCourses reads from the same path),
 * keyed by course id.
 */
public class CourseConfigApi extends SimpleApi<ParamForm, CourseConfigApi.ApiResult> {

    public static class ApiResult extends BaseData {
        private List<LectureCourse> data;

        public HashMap<Integer, LectureCourse> getData() {
            // Built anew on each call; a duplicate id keeps the later course, and a missing list
            // yields an empty map.
            HashMap<Integer, LectureCourse> courses = new HashMap<>();
            for (int i = 0; data != null && i < data.size(); i++) {
                courses.put(data.get(i).getId(), data.get(i));
            }
            return courses;
        }
    }

    public CourseConfigApi() {
        super(LectureApiUrls.coursesConfigUrl(), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected ApiResult parseResponse(String rawData) throws DecodeResponseException {
        // Parse failures from Gson surface as its own runtime exceptions, not as
        // DecodeResponseException.
        return JsonUtils.getGson().fromJson(rawData, ApiResult.class);
    }
}
