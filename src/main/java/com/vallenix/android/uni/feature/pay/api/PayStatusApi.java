/*
 * Checks whether an order has been paid: a GET to the pay-status URL built from the order id, sent
 * with an empty form. JsonMapper decodes the reply into ApiResult, whose boolean data field is
 * read through isPaid. getApiName returns null.
 */
package com.vallenix.android.uni.feature.pay.api;

import com.vallenix.truman.data.DataInfo;

import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.ApiForm;
import unnamed.ApiUrls;
import unnamed.BaseGetApi;
import unnamed.JsonMapper;

public class PayStatusApi extends BaseGetApi {

    @Override
    protected final Object decodeResponse(String rawData) throws DecodeResponseException {
        return JsonMapper.fromJsonString(rawData, PayStatusApi.ApiResult.class);
    }

    public PayStatusApi(String orderId) {
        super(ApiUrls.getPayStatusUrl(orderId), ApiForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected final String getApiName() {
        return null;
    }

    public class ApiResult extends DataInfo {
        /**
         * Defaults to false, so a reply without a data field reads as unpaid.
         */
        boolean data;

        public boolean isPaid() {
            return data;
        }

        public void setPaid(boolean paid) {
            this.data = paid;
        }
    }
}
