/*
 * Fetches the address list with no parameters and parses the JSON reply into ApiResult. Each
 * result is stored as JSON in ApiCache under the API name, so getCachedAddresses can return the
 * last list without a request.
 */
package com.vallenix.android.uni.feature.address.api;

import com.vallenix.android.module.address.data.Address;
import com.vallenix.truman.data.DataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AddressUrls;
import unnamed.ApiCache;
import unnamed.BaseJsonApi;
import unnamed.JsonUtils;
import unnamed.RequestParams;
import unnamed.ResponseParseException;

public class AddressListApi extends BaseJsonApi {

    public AddressListApi() {
        super(AddressUrls.listUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected final Object parseResponse(JSONObject rawData) throws ResponseParseException {
        ApiResult result = JsonUtils.getReader().fromJson(rawData.toString(), ApiResult.class);
        return result;
    }
    @Override
    protected final void cacheResult(Object rawData) {
        ApiResult result = (ApiResult) rawData;
        super.cacheResult(result);
        ApiCache.getInstance().put(getApiName(), JsonUtils.getWriter().toJson(result), true);
    }
    /**
     * Returns a new empty list when nothing is cached; otherwise it returns the list held by the
     * cached ApiResult.
     */
    public final List<Address> getCachedAddresses() {
        List<Address> addresses = new ArrayList<Address>();
        ApiResult apiResult = ApiCache.getInstance().get(getApiName(), ApiResult.class, true);
        if (apiResult != null) {
            addresses = apiResult.getAddresses();
        }

        return addresses;
    }

    public static class ApiResult extends DataInfo {

        private List<Address> datas;

        public List<Address> getAddresses() {
            return datas;
        }

        public void setAddresses(List<Address> addresses) {
            this.datas = addresses;
        }
    }

}
