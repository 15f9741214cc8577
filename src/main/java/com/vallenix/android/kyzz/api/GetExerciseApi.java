/*
 * Fetches one existing exercise by course and exercise id with a GET and the empty form, mapping
 * the JSON reply to an Exercise. Unlike CreateExerciseApi, decoding here does not update the time
 * delta.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.kyzz.data.Exercise;

import org.json.JSONObject;

/**
 * 获取一套练习
 *
 */
public class GetExerciseApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, Exercise> implements ICourseApi {
    private final int courseId;

    public GetExerciseApi(int courseId, int exerciseId) {
        // Both ids are in the URL, so the shared empty form is enough.
        super(CourseUrl.getOneExerciseUrl(courseId, exerciseId), EmptyConst.EMPTY_FORM_INSTANCE);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return this.courseId;
    }

    @Override
    protected Exercise decodeJson(JSONObject json) throws DecodeResponseException {
        // The reply is mapped straight to Exercise with no further processing.
        return JsonMapper.parseJsonObject(json, Exercise.class);
    }

    @Override
    protected String apiName() {
        return GetExerciseApi.class.getSimpleName();
    }
}
