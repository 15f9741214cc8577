package com.vallenix.android.module.kaoyan.groupbuy.history;

import com.vallenix.android.common.data.BaseData;

/**
 * The delivery of a group-buy prize: its logistics order id and the carrier's name.
 */
public class GroupBuyDeliveryData extends BaseData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
