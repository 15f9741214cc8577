/*
 * POST call for attending interview training: decodeResponse maps the reply through JsonMapper
 * into Result, whose nested Data carries the total attendance count and a DailyInterview.
 * getApiName reports the fully qualified class name, and the protected constructor passes null for
 * both base arguments.
 */
package com.vallenix.android.uni.feature.interviewTraining.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.feature.interviewTraining.data.DailyInterview;
import com.vallenix.truman.data.DataInfo;

import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.BasePostApi;
import unnamed.JsonMapper;

public class InterviewTrainingAttendApi extends BasePostApi {
    @Override
    protected final Object decodeResponse(String url) throws DecodeResponseException {
        return JsonMapper.fromJsonString(url, Result.class);
    }

    @Override
    protected final String getApiName() {
        return InterviewTrainingAttendApi.class.getName();
    }

    protected InterviewTrainingAttendApi() {
        super(null, null);
    }

    public static class Result extends DataInfo {
        private Data data;

        public Data getData() {
            return data;
        }

        public class Data extends BaseData {
            /**
             * Stays 0 when the reply omits totalAttendNum, and dailyInterviewInfo stays null in
             * the same case.
             */
            private int totalAttendNum;
            private DailyInterview dailyInterviewInfo;

            public int getTotalAttendNum() {
                return totalAttendNum;
            }

            public DailyInterview getDailyInterview() {
                return dailyInterviewInfo;
            }
        }
    }
}
