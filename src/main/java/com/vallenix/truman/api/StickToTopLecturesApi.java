/*
 * Posts a list of lecture ids, wrapped in a ListForm, to the stick-to-top address. The reply is
 * decoded with the shared Gson into ApiResult. The result holds a lectures list and a
 * removed_lecture_ids list, but only the lectures list has a getter.
 */
package com.vallenix.truman.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.data.Lecture;

import java.util.List;

import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.ApiForm;
import unnamed.ApiUrls;
import unnamed.BasePostApi;
import unnamed.JsonUtils;

public final class StickToTopLecturesApi extends BasePostApi {
    public static class ApiResult extends BaseData {
        private List<Lecture> lectures;
        private List<Integer> removed_lecture_ids;

        public List<Lecture> getLectures() {
            return lectures;
        }
    }

    @Override
    public final Object decodeResponse(String response) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(response, ApiResult.class);
    }

    public StickToTopLecturesApi(List<Integer> lectureIds) {
        super(ApiUrls.getStickToTopLecturesUrl(), new ApiForm.ListForm(lectureIds));
    }
}
