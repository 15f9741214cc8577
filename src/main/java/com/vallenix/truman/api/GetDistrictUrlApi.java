/*
 * Requests the district address with no parameters and an empty form. The string reply is parsed
 * with the shared Gson into ApiResult, whose data is a single string. parseResponse is public
 * here, so code outside the class hierarchy can parse a reply itself.
 */
package com.vallenix.truman.api;

import com.vallenix.truman.data.DataInfo;

import com.vallenix.android.network.exception.ApiException;
import unnamed.ApiForm;
import unnamed.ApiUrls;
import unnamed.BaseStringApi;
import unnamed.JsonUtils;

public class GetDistrictUrlApi extends BaseStringApi {

    public static class ApiResult extends DataInfo {

        private String data;

        public String getData() {
            return data;
        }
    }

    @Override
    public final Object parseResponse(String response) throws ApiException {
        return JsonUtils.getGson().fromJson(response, ApiResult.class);
    }

    public GetDistrictUrlApi() {
        super(ApiUrls.getDistrictUrl(), ApiForm.EMPTY_FORM_INSTANCE);
    }

}
