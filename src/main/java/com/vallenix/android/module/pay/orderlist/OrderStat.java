package com.vallenix.android.module.pay.orderlist;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's order counts; the order list shows it as a header while some orders still await their
 * final payment.
 */
public class OrderStat extends BaseData {

    private int finalPayCount;

    public int getFinalPayCount() {
        return finalPayCount;
    }
}
