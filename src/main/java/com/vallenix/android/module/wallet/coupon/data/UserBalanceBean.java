package com.vallenix.android.module.wallet.coupon.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The balance entry of the wallet home, in cents.
 */
public class UserBalanceBean extends BaseData {

    private int balanceCent;

    public int getBalanceCent() {
        return balanceCent;
    }

    public void setBalanceCent(int balanceCent) {
        this.balanceCent = balanceCent;
    }
}
