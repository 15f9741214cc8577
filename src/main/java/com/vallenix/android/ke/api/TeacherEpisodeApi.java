/*
 * Builds a teacher's episode page URL with a fixed size of 20 and parses the reply with the shared
 * Gson.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.ke.data.TeacherEpisode;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.JsonUtils;
import unnamed.LectureApiUrls;
import unnamed.ParamForm;
import unnamed.SimpleApi;

/**
 * Fetches a page of 20 episodes of one teacher, starting at the given offset.
 */
public class TeacherEpisodeApi extends SimpleApi<ParamForm, TeacherEpisodeApi.ApiResult> {

    public static class ApiResult extends BaseData {
        private List<TeacherEpisode> list;

        /**
         * Null when the reply has no list.
         */
        public List<TeacherEpisode> getList() {
            return list;
        }
    }

    public TeacherEpisodeApi(String kePrefix, int teacherId, int start) {
        // Page size is fixed at 20; callers move through pages by start, e.g. 0, 20, 40.
        super(LectureApiUrls.teacherEpisodesUrl(kePrefix, teacherId, start, 20), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected ApiResult parseResponse(String rawData) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(rawData, ApiResult.class);
    }
}
