/*
 * Holds one user coupon as received from the server: its type, amounts, validity window, status
 * code and the template it came from. getTypeName turns a type code into a display label. The
 * class is Serializable, and so is its CouponTemplate, so a coupon can be passed whole through
 * Java serialization.
 */
package com.vallenix.android.business.pay.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class Coupon extends BaseData implements Serializable {
    /**
     * Status codes fall in two ranges, -1 to 1 and 10 to 11. status stores them as a plain int,
     * and nothing here checks that it holds one of these values.
     */
    public static final int STATUS_EXPIRED = -1; // 已过期
    public static final int STATUS_UNUSED = 0; // 未使用
    public static final int STATUS_USED = 1; // 已使用
    public static final int STATUS_AVAILABLE = 10; // 可用
    public static final int STATUS_UNAVAILABLE = 11; // 不可用

    public static final int TYPE_CASH = 1; // 现金券
    public static final int TYPE_MONEY_OFF = 2; // 满减券
    public static final int TYPE_RATE_OFF = 3; // 折扣券

    public int type;
    public int getType() {
        return type;
    }
                
    public boolean available;
    public void setAvailable(boolean available) {
        this.available = available;
    }
    public boolean isAvailable() {
        return available;
    }
                
    public float cashAmount;
    public float getCashAmount() {
        return cashAmount;
    }
                
    public float discountAmount;
    public float getDiscountAmount() {
        return discountAmount;
    }
                
    public float priceBreakAmount;
    public float getPriceBreakAmount() {
        return priceBreakAmount;
    }
                
    public String couponId;
    public String getCouponId() {
        return couponId;
    }
                
    public String msg;
    public String getMsg() {
        return msg;
    }
                
    public int status;
    public int getStatus() {
        return status;
    }
                
    public long validEndTime;
    public long getValidEndTime() {
        return validEndTime;
    }
                
    public long validStartTime;
    public long getValidStartTime() {
        return validStartTime;
    }
               
    public CouponTemplate couponTemplate;

    public CouponTemplate getCouponTemplate() {
        return couponTemplate;
    }

    /**
     * Maps a type code to its label. Any code other than 1, 2 or 3, such as 0, falls to the
     * generic 优惠券 label. The codes match the TYPE_ constants both here and in CouponTemplate.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case TYPE_CASH:
                return "现金券";
            case TYPE_MONEY_OFF:
                return "满减券";
            case TYPE_RATE_OFF:
                return "折扣券";
            default:
                return "优惠券";
        }
    }
}
