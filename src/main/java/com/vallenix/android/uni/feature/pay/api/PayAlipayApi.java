/*
 * Requests Alipay payment details for an order. The constructor posts an OrderForm holding the
 * order id and coupon code to the Alipay pay URL, and decodeResponse maps the reply through
 * JsonMapper into ApiResult. getApiName returns null.
 */
package com.vallenix.android.uni.feature.pay.api;

import com.vallenix.truman.data.DataInfo;
import com.vallenix.truman.data.PayAlipayInfo;

import unnamed.AlipayForms;
import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.ApiUrls;
import unnamed.BasePostApi;
import unnamed.JsonMapper;

public final class PayAlipayApi extends BasePostApi {

    @Override
    protected final Object decodeResponse(String rawData) throws DecodeResponseException {
        return JsonMapper.fromJsonString(rawData, ApiResult.class);
    }

    public PayAlipayApi(String orderId, String couponCode) {
        super(ApiUrls.getPayAlipayUrl(), new AlipayForms.OrderForm(orderId, couponCode));
    }

    @Override
    protected final String getApiName() {
        return null;
    }

    public static class ApiResult extends DataInfo {

        /**
         * The JSON key stays data, although the getter and setter are named after PayAlipayInfo.
         */
        private PayAlipayInfo data;

        public PayAlipayInfo getPayAlipayInfo() {
            return data;
        }

        public void setPayAlipayInfo(PayAlipayInfo payAlipayInfo) {
            this.data = payAlipayInfo;
        }
    }
}
