/*
 * Describes a coupon template a user may receive: id and activity, titles, per-user and total
 * limits with the remaining count, validity fields, and type-specific detail. validTimeType holds
 * one of the LIMIT_ codes. details carries per-type parameters under JSON keys that differ from
 * the Java field names. Every nested class is Serializable, so a whole template serializes
 * together with its details.
 */
package com.vallenix.android.business.pay.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponTemplate extends BaseData implements Serializable {
    /**
     * Same values as Coupon's TYPE_ constants, so a template type code reads the same through
     * Coupon.getTypeName.
     */
    public static final int TYPE_CASH = 1; // 现金券
    public static final int TYPE_MONEY_OFF = 2; // 满减券
    public static final int TYPE_RATE_OFF = 3; // 折扣券

    public static final int LIMIT_NONE = 0; // 无期限，永久有效
    public static final int LIMIT_BEFORE_DATE = 1; // 在XX之前有效
    public static final int LIMIT_PERIOD_AFTER_RECEIVE = 2; // 从领取后N天内有效

    public int id;
    public int getId() {
        return id;
    }

    public int activityId;
    public int getActivityId() {
        return activityId;
    }

    public int type;
    public int getType() {
        return type;
    }

    public String title;
    public String getTitle() {
        return title;
    }

    public String subTitle;
    public String getSubTitle() {
        return subTitle;
    }

    public String usageDesc;
    public String getUsageDesc() {
        return usageDesc;
    }

    public boolean canReceive;
    public boolean isCanReceive() {
        return canReceive;
    }

    public boolean hasReceive;
    public boolean isHasReceive() {
        return hasReceive;
    }

    public int perUserLimit;
    public int getPerUserLimit() {
        return perUserLimit;
    }

    public int remainingCount;
    public int getRemainingCount() {
        return remainingCount;
    }

    public int totalLimit;
    public int getTotalLimit() {
        return totalLimit;
    }

    public long validTimeMils;
    public long getValidTimeMils() {
        return validTimeMils;
    }

    public int validTimeType; // LIMIT_NONE / LIMIT_BEFORE_DATE / LIMIT_PERIOD_AFTER_RECEIVE
    public int getValidTimeType() {
        return validTimeType;
    }

    public long startValidTime;
    public long getStartValidTime() {
        return startValidTime;
    }

    public long endValidTime;
    public long getEndValidTime() {
        return endValidTime;
    }

    /**
     * Null when nothing fills it, since no default is assigned here.
     */
    public CouponTemplateDetails details;

    /**
     * logUrl has no getter and is read through the public field.
     */
    public String logUrl;
    public String jumpPath;

    public String getJumpPath() {
        return jumpPath;
    }

    public CouponTemplateDetails getDetails() {
        return details;
    }

    public static class CouponTemplateDetails extends BaseData implements Serializable {
        @SerializedName("cashCouponTemplateDetail")
        public CashCouponDetail cashCouponDetail;

        @SerializedName("priceBreakCouponTemplateDetail")
        public MoneyOffCouponDetail moneyOffCouponDetail;

        @SerializedName("discountCouponTemplateDetail")
        public RateOffCouponDetail rateOffCouponDetail;
    }

    public static class CashCouponDetail extends BaseData implements Serializable {
        public float amount;
    }

    public static class MoneyOffCouponDetail extends BaseData implements Serializable {
        public float amount;
        public float minContentFee;
    }

    /**
     * Only this detail type has a maxDiscountFee alongside its minContentFee.
     */
    public static class RateOffCouponDetail extends BaseData implements Serializable {
        public float discount;
        public float maxDiscountFee;
        public float minContentFee;
    }

}
