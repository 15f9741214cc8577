/*
 * Response payload that pairs a balance, read from the JSON key "balance", with the list of
 * exchangeable ExchangeCoupon entries. The list stays null when the source has none and no setter
 * was called.
 */
package com.vallenix.android.module.wallet.coupon.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExchangeData extends BaseData implements Serializable {

    @SerializedName("balance")
    private int balanceCent;

    private List<ExchangeCoupon> couponList;

    public int getBalanceCent() {
        return balanceCent;
    }

    public void setBalanceCent(int balanceCent) {
        this.balanceCent = balanceCent;
    }

    public List<ExchangeCoupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<ExchangeCoupon> couponList) {
        this.couponList = couponList;
    }
}
