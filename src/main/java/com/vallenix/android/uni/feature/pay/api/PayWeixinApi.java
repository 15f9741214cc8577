/*
 * Requests Weixin payment details. The constructor posts OrderIdParams built from couponCode to
 * the Weixin pay URL, and decodeResponse maps the reply through JsonMapper into ApiResult, which
 * holds a PayWeixinInfo. getApiName returns null.
 */
package com.vallenix.android.uni.feature.pay.api;

import com.vallenix.truman.data.DataInfo;
import com.vallenix.android.business.pay.data.PayWeixinInfo;

import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.ApiUrls;
import unnamed.BasePostApi;
import unnamed.JsonMapper;
import unnamed.PayWeixinRequest;

public final class PayWeixinApi extends BasePostApi {

    @Override
    protected final Object decodeResponse(String rawData) throws DecodeResponseException {
        return JsonMapper.fromJsonString(rawData, ApiResult.class);
    }

    /**
     * Only the coupon code is passed to OrderIdParams; this constructor takes no order id.
     */
    public PayWeixinApi(String couponCode) {
        super(ApiUrls.getPayWeixinUrl(), new PayWeixinRequest.OrderIdParams(couponCode));
    }

    @Override
    protected final String getApiName() {
        return null;
    }

    public static class ApiResult extends DataInfo {

        /**
         * Null when the reply has no data field, so getPayWeixinInfo can return null.
         */
        private PayWeixinInfo data;

        public PayWeixinInfo getPayWeixinInfo() {
            return data;
        }

        public void setPayWeixinInfo(PayWeixinInfo payWeixinInfo) {
            this.data = payWeixinInfo;
        }
    }
}
