/*
 * Holds one coupon that can be exchanged, as read from JSON, together with its validity window,
 * exchange amount and a nested CouponTemplate. The coupon type and, for rate coupons, the discount
 * are read through that template when it is present, and fall back to 0 or the stored field when
 * it is not. The static getTypeName turns a type code into a fixed display label.
 */
package com.vallenix.android.module.wallet.coupon.data;

import com.vallenix.android.business.pay.data.CouponTemplate;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExchangeCoupon extends BaseData implements Serializable {

    /**
     * Type codes returned by getType() and matched in getTypeName; a template whose type is 3 gets
     * the rate label.
     */
    public static final int TYPE_CASH = 1;
    public static final int TYPE_DISCOUNT = 2;
    public static final int TYPE_RATE = 3;

    private int id;
    private boolean canExchanged; // 是否可兑换
    private long startTime;
    private long endTime;
    private Object contentType;
    private CouponTemplate userCouponTemplate;

    public int getId() {
        return id;
    }
    /**
     * The type lives only on the template, so a coupon without one reports 0, which getTypeName
     * maps to its generic default label.
     */
    public int getType() {
        return userCouponTemplate == null ? 0 : userCouponTemplate.getType();
    }
    public long getValidStartTime() {
        return startTime;
    }
    public long getValidEndTime() {
        return endTime;
    }

    public static final int STATUS_AVAILABLE = 10;
    public static final int STATUS_EXPIRED = -1;
    public static final int STATUS_UNAVAILABLE = 11;
    public static final int STATUS_UNUSED = 0;
    public static final int STATUS_USED = 1;

    public boolean isCanExchanged() {
        return canExchanged;
    }

    public Object getContentType() {
        return contentType;
    }

    /**
     * Gson fills this field from the JSON key "amount"; the value is stored as given, with no
     * conversion.
     */
    @SerializedName("amount")
    private int amountCent;//兑换金额

    public int getAmountCent() {
        return amountCent;
    }

    public void setAmountCent(int amountCent) {
        this.amountCent = amountCent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCanExchanged(boolean canExchanged) {
        this.canExchanged = canExchanged;
    }

    public void setContentType(Object contentType) {
        this.contentType = contentType;
    }

    public CouponTemplate getCouponTemplate() {
        return userCouponTemplate;
    }

    public void setUserCouponTemplate(CouponTemplate userCouponTemplate) {
        this.userCouponTemplate = userCouponTemplate;
    }

    private double discountAmount;

    /**
     * The template's rate-off detail wins over the stored field: with a template discount of 8.5
     * and a stored 3.0 this returns 8.5. The value from setDiscountAmount is returned only when
     * the template, its details or its rate-off detail is null.
     */
    public double getDiscountAmount() {
        // 打折券需把优惠券内容中的折扣金额拿出来
        if (userCouponTemplate != null && userCouponTemplate.getDetails() != null
                && userCouponTemplate.getDetails().rateOffCouponDetail != null) {
            return userCouponTemplate.getDetails().rateOffCouponDetail.discount;
        }
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * Static so a label can be built from a bare code; any code other than 1, 2 or 3, including
     * the 0 from a coupon with no template, returns the generic label.
     */
    public static String getTypeName(int mTypeId) {
        switch (mTypeId) {
            case TYPE_CASH:
                return "现金券";
            case TYPE_DISCOUNT:
                return "满减券";
            case TYPE_RATE:
                return "折扣券";
            default:
                return "优惠券";
        }

    }
}
