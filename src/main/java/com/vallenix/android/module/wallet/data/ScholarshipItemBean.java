package com.vallenix.android.module.wallet.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One scholarship transaction: an amount in cents added to or taken from the balance, with its
 * status code and creation time in milliseconds.
 */
public class ScholarshipItemBean extends BaseData {

    private String title;

    private int amountCent;

    private boolean addition;

    private int status;

    private long createdTime;

    public String getTitle() {
        return title;
    }

    public int getAmountCent() {
        return amountCent;
    }

    public boolean isAddition() {
        return addition;
    }

    public int getStatus() {
        return status;
    }

    public long getCreatedTime() {
        return createdTime;
    }
}
