/*
 * Response of a coupon claim; its single field can only be read, through a getter.
 */
package com.vallenix.android.business.pay.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 领取优惠券的结果：领到时带回优惠券 id，领完了则为空。
 */
public class CouponReceiveRsp extends BaseData {

    private String couponId;

    public String getCouponId() {
        return couponId;
    }
}
