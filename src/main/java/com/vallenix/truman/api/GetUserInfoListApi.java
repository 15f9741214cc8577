/*
 * Parses a string reply into ApiResult holding a list of UserInfo, and names itself by its simple
 * class name. Its protected constructor passes null for both the address and the form. Only
 * subclasses or classes in the same package can create it.
 */
package com.vallenix.truman.api;

import com.vallenix.truman.data.DataInfo;
import com.vallenix.truman.data.UserInfo;

import java.util.List;

import com.vallenix.android.network.exception.ApiException;
import unnamed.BaseStringApi;
import unnamed.JsonUtils;

public class GetUserInfoListApi extends BaseStringApi {

    public static class ApiResult extends DataInfo {

        private List<UserInfo> datas;

        public List<UserInfo> getDatas() {
            return datas;
        }

    }

    @Override
    protected final Object parseResponse(String response) throws ApiException {
        return JsonUtils.getGson().fromJson(response, ApiResult.class);
    }

    @Override
    protected final String getApiName() {
        return GetUserInfoListApi.class.getSimpleName();
    }

    protected GetUserInfoListApi() {
        super(null, null);
    }

}
