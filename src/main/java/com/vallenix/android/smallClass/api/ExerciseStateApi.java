/*
 * Loads exercise state for one class, with an empty form and a URL built from the api prefix and
 * class id. Unlike the single-object APIs, the reply is a top-level JSON array. decodeResponse
 * therefore returns a List of ApiResult, each holding a summary state plus its item states.
 */
package com.vallenix.android.smallClass.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.smallClass.data.ExerciseState;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils;
import unnamed.ParamForm;
import unnamed.SimpleApi;
import unnamed.SmallClassUrls;

public class ExerciseStateApi extends SimpleApi {

    public static class ApiResult extends BaseData {

        public ExerciseState summary;
        public List<ExerciseState> items;
    }

    public ExerciseStateApi(String api, long classId) {
        super(SmallClassUrls.getExerciseStateUrl(api, classId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResults(content);
    }

    public List<ApiResult> parseResults(String content) throws DecodeResponseException {
        // The anonymous TypeToken subclass keeps ArrayList<ApiResult> past erasure, so Gson can
        // build typed elements. The cast back to List is unchecked.
        Type type = new TypeToken<ArrayList<ApiResult>>() {
        }.getType();
        return (List<ApiResult>) JsonUtils.getGson().fromJson(content, type);
    }
}
