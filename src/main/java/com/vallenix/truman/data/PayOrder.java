/*
 * Holds a single order identifier, exposed through getId and setId over the order_id field.
 */
package com.vallenix.truman.data;

import com.vallenix.android.common.data.BaseData;

public class PayOrder extends BaseData {
    private int order_id;

    public int getId() {
        return order_id;
    }

    public void setId(int id) {
        this.order_id = id;

    }
}
