/*
 * Pages through a case package's exercise history. The constructor puts the package id, page size
 * and cursor into the URL. decodeResponse maps the JSON reply into ApiResult through the compact
 * Gson instance, giving a list of wrapped exercises plus a cursor value.
 */
package com.vallenix.android.smallClass.api;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.ParamForm;
import unnamed.GsonProvider;
import unnamed.SimpleApi;
import unnamed.SmallClassUrls;

public class ExerciseHistoryApi extends SimpleApi {

    public static class ExerciseWrapper extends BaseData {
        /**
         * Each list entry nests its exercise under the JSON key exerciseVO, and this annotation
         * maps that key onto the field.
         */
        @SerializedName("exerciseVO")
        public Exercise exercise;
    }

    public static class ApiResult extends BaseData {
        public List<ExerciseWrapper> datas;
        public int cursor;
    }

    public ExerciseHistoryApi(String api, long casePackageId, int pageSize, int cursor) {
        super(SmallClassUrls.getExerciseHistoryUrl(api, casePackageId, pageSize, cursor), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    public ApiResult parseResult(String content) throws DecodeResponseException {
        return GsonProvider.getGsonCompact().fromJson(content, ApiResult.class);
    }
}
