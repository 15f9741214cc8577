/*
 * Builds the lecture's extra-info URL from the prefix's API root and the lecture id, sends no form
 * params, and parses the reply with the shared Gson.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.ke.data.EpisodeExtraInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.JsonUtils;
import unnamed.LectureApiUrls;
import unnamed.ParamForm;
import unnamed.SimpleApi;

/**
 * Fetches the extra info of one of the user's lectures (episode sets, services, exercises).
 */
public class EpisodeExtraInfoApi extends SimpleApi<ParamForm, EpisodeExtraInfoApi.ApiResult> {

    public static class ApiResult extends BaseData {
        private EpisodeExtraInfo data;

        /**
         * Null when the reply carries no data.
         */
        public EpisodeExtraInfo getData() {
            return data;
        }
    }

    public EpisodeExtraInfoApi(String kePrefix, long lectureId) {
        // Example: lecture 42 gives <api root>/my/lectures/42/extra_info, the same suffix
        // KeApis.lectureExtraInfo uses.
        super(String.format("%s/my/lectures/%s/extra_info", LectureApiUrls.buildApiUrl(kePrefix), lectureId),
                ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected ApiResult parseResponse(String rawData) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(rawData, ApiResult.class);
    }
}
