/*
 * Requests one lecture's comment data from the URL built from its id, sending an empty form, and
 * parses the JSON reply into ApiResult, whose data field holds a single OfflineComment.
 */
package com.vallenix.android.uni.feature.xianxia.api;

import com.vallenix.android.uni.feature.xianxia.data.OfflineComment;
import com.vallenix.truman.data.DataInfo;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.ParamForm;
import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.GsonHelper;

public class LectureCommentListApi extends BaseApi {

    public LectureCommentListApi(int lectureId) {
        super(ApiUrls.lectureCommentListUrl(lectureId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected final Object decodeResponse(String rawData) throws DecodeResponseException {
        // Gson fills ApiResult by reflection, so the payload must sit under the JSON key data;
        // fields inherited from DataInfo are filled from the same object.
        return GsonHelper.getGson().fromJson(rawData, ApiResult.class);
    }

    public static class ApiResult extends DataInfo {
        private OfflineComment data;

        public OfflineComment getData() {
            return data;
        }

        public void setData(OfflineComment data) {
            this.data = data;
        }
    }
}
