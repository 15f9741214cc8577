package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The group-buy rule of a lecture. Status 1 lets a group be opened, 2 shows the group price
 * only, 3 means no group-buy.
 */
public class GrouponRule extends BaseData {
    private long id;
    private int status;
    private int maxGroupCount;
    private float minGroupPayFee;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getMaxGroupCount() {
        return maxGroupCount;
    }

    public float getMinGroupPayFee() {
        return minGroupPayFee;
    }
}
