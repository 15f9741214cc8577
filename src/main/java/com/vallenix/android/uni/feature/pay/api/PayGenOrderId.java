/*
 * Asks the server to create a payment order. The public constructor forwards to a private one,
 * which posts a GenOrderForm to the order-generation URL, and the reply is decoded into ApiResult
 * with a state code and a PayOrder.
 */
package com.vallenix.android.uni.feature.pay.api;

import com.vallenix.truman.data.DataInfo;
import com.vallenix.truman.data.PayOrder;

import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.ApiForm;
import unnamed.ApiUrls;
import unnamed.BasePostApi;
import unnamed.JsonMapper;

public final class PayGenOrderId extends BasePostApi {

    @Override
    protected final Object decodeResponse(String rawData) throws DecodeResponseException {
        return JsonMapper.fromJsonString(rawData, ApiResult.class);
    }

    public PayGenOrderId(int sourceType, int sourceId, int extra2) {
        // Fills onlyStudent with 0 and validity with 1. For example, new PayGenOrderId(3, 7, 0)
        // builds the form (3, 0, 1, 7, 0).
        this(sourceType, 0, 1, sourceId, extra2);
    }

    private PayGenOrderId(int sourceType, int onlyStudent, int validity, int sourceId, int extra2) {
        super(ApiUrls.getGenOrderUrl(), new ApiForm.GenOrderForm(sourceType, 0, 1, sourceId, extra2));
    }

    public static class ApiResult extends DataInfo {
        public static final int SUCC = 1;
        public static final int ERROR_SALE_END = -5;

        /** The answer's code: {@link #SUCC} or {@link #ERROR_SALE_END}. */
        private int code;
        private PayOrder data;

        /**
         * Returns the raw code for callers to compare with SUCC or ERROR_SALE_END. A missing code
         * decodes as 0, which matches neither constant.
         */
        public int getState() {
            return code;
        }

        public PayOrder getPayOrder() {
            return data;
        }

        public void setPayOrder(PayOrder payOrder) {
            this.data = payOrder;
        }
    }

}
