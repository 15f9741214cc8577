/*
 * Sends a GET to the interview entry URL with an empty form and has Gson parse the reply into
 * ApiResult. The boolean data field in that result says whether the user may enter interview
 * training.
 */
package com.vallenix.android.uni.feature.interviewTraining.api;

import com.vallenix.truman.data.DataInfo;

import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.ApiForm;
import unnamed.ApiUrls;
import unnamed.BaseGetApi;
import unnamed.JsonMapper;

public class InterviewEntryApi extends BaseGetApi {

    @Override
    protected final Object decodeResponse(String rawData) throws DecodeResponseException {
        return JsonMapper.getGson().fromJson(rawData, ApiResult.class);
    }

    public InterviewEntryApi() {
        super(ApiUrls.getInterviewEntryUrl(), ApiForm.EMPTY_FORM_INSTANCE);
    }

    public static class ApiResult extends DataInfo {
        private boolean data;

        /**
         * Returns false when the reply has no data field, because Gson leaves the boolean at its
         * default.
         */
        public boolean isQualified() {
            return data;
        }
    }
}
