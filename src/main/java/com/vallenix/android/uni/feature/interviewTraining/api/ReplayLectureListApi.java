/*
 * Loads the replay lecture list: a list call built from the replay lectures URL and an empty form.
 * Gson parses the reply into ApiResult, whose datas field holds WeeklyInterviewEntity entries.
 */
package com.vallenix.android.uni.feature.interviewTraining.api;

import com.vallenix.android.uni.feature.interviewTraining.data.MyInterview;
import com.vallenix.truman.data.DataInfo;

import java.util.List;

import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.ApiForm;
import unnamed.ApiUrls;
import unnamed.BaseListApi;
import unnamed.JsonMapper;

public final class ReplayLectureListApi extends BaseListApi {

    @Override
    public final Object decodeResponse(String rawData) throws DecodeResponseException {
        return JsonMapper.getGson().fromJson(rawData, ApiResult.class);
    }

    public ReplayLectureListApi() {
        super(ApiUrls.getInterviewReplayLecturesUrl(), ApiForm.EMPTY_FORM_INSTANCE);
    }

    public static class ApiResult extends DataInfo {

        /**
         * Null, not an empty list, when the reply has no datas key, so callers should check it
         * before iterating.
         */
        private List<MyInterview.WeeklyInterviewEntity> datas;

        public List<MyInterview.WeeklyInterviewEntity> getDatas() {
            return datas;
        }
    }
}
