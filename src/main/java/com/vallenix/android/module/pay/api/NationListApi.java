/*
 * Fetches a list of nation strings from the pay nation endpoint with an empty parameter form. It
 * decodes the raw response body with the shared Gson instance into ApiResult.
 */
package com.vallenix.android.module.pay.api;

import com.vallenix.truman.data.DataInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.JsonUtils;
import unnamed.ParamForm;
import unnamed.PayApiUrls;
import unnamed.SimpleApi;

public class NationListApi extends SimpleApi<ParamForm, NationListApi.ApiResult> {
    /**
     * Response shape: the strings arrive in the datas list, alongside whatever DataInfo itself
     * holds.
     */
    public static class ApiResult extends DataInfo {
        private List<String> datas;

        public List<String> getDatas() {
            return datas;
        }

        public void setDatas(List<String> datas) {
            this.datas = datas;
        }
    }

    public NationListApi() {
        super(PayApiUrls.nationUrl(), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ApiResult decodeResponse(String rawData) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(rawData, ApiResult.class);
    }
}
