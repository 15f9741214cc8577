/*
 * createNew has no setter, so it keeps the value the object was built with and is false unless
 * filled in from the response.
 */
package com.vallenix.android.module.pay.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * 未支付订单检查结果：createNew 为 true 时可下新单，否则 orderId 是已有的未支付订单。
 */
public class UnPaidOrder extends BaseData implements Serializable {

    private long orderId;
    private boolean createNew;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public boolean isCreateNew() {
        return createNew;
    }
}
