/*
 * Fetches the current interview training live session. The base class supplies the reply as a
 * JSONObject, decodeJson maps it through JsonMapper into ApiResult, and getData exposes the
 * DailyInterview held in the data field. getApiName returns the fully qualified class name.
 */
package com.vallenix.android.uni.feature.interviewTraining.api;

import com.vallenix.android.uni.feature.interviewTraining.data.DailyInterview;
import com.vallenix.truman.data.DataInfo;

import org.json.JSONObject;

import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.BaseJsonObjectApi;
import unnamed.JsonMapper;

/**
 * 面试培训当前课程的api
 */
public class InterviewTrainingCurrentLiveApi extends BaseJsonObjectApi {

    @Override
    protected final Object decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.fromJsonObject(json, ApiResult.class);
    }

    @Override
    protected final String getApiName() {
        return InterviewTrainingCurrentLiveApi.class.getName();
    }

    protected InterviewTrainingCurrentLiveApi() {
        super(null, null);
    }

    public static class ApiResult extends DataInfo {
        /**
         * Null when the reply has no data object, so callers should check it before reading the
         * session.
         */
        private DailyInterview data;

        public DailyInterview getData() {
            return data;
        }

        public void setData(DailyInterview data) {
            this.data = data;
        }
    }
}
