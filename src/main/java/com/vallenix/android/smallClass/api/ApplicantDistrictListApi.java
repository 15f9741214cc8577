/*
 * Decodes a JSON response into a list of SmallClassApplicantDistrict entries: decodeResponse hands
 * the raw text to parseApiResult, which maps it onto ApiResult with the shared Gson.
 */
package com.vallenix.android.smallClass.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.smallClass.data.SmallClassApplicantDistrict;

import java.util.List;

import unnamed.JsonUtils;
import unnamed.BaseApi;

public class ApplicantDistrictListApi extends BaseApi {
    protected ApplicantDistrictListApi() {
        super(null, null);
    }

    /**
     * Gson fills datas from a matching JSON field; when that field is absent, getDatas returns
     * null.
     */
    protected ApplicantDistrictListApi.ApiResult parseApiResult(String response) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(response, ApplicantDistrictListApi.ApiResult.class);
    }

    @Override
    public Object decodeResponse(String response) throws DecodeResponseException {
        return this.parseApiResult(response);
    }

    public class ApiResult extends BaseData {
        private List<SmallClassApplicantDistrict> datas;

        public ApiResult() {
        }

        public List<SmallClassApplicantDistrict> getDatas() {
            return this.datas;
        }
    }
}
