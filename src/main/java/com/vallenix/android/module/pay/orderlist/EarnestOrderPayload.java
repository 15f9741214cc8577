/*
 * Holds the deposit-order data attached to a UserOrder and turns it into display labels. The
 * nested EarnestOrderSummary carries the deposit status and the final-payment status. Its
 * EarnestRule carries the time windows. getStatusStr, getEarnestStatusStr and getFinalStatStr map
 * those status codes to text, and each returns an empty string when the summary is null. The
 * countdown and date parts come from formatLeftTime and formatMonthDay. For the final-payment fee
 * and order id, an attached finalOrder or the summary's own id is preferred over the stored
 * fields.
 */
package com.vallenix.android.module.pay.orderlist;

import android.text.TextUtils;

import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.common.data.BaseData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class EarnestOrderPayload extends BaseData {

    /**
     * UserOrder.isEarnestOrder compares getType against this value to decide whether the payload
     * applies at all.
     */
    public static final int TYPE_EARNEST_ORDER = 2;// 定金订单

    /**
     * These codes are used for both earnestStatus and finalPayStatus in the summary. IDLE only
     * gets its own label on the final-payment side, in getFinalStatStr.
     */
    public static final int STATUS_EXPIRED = -1; // 已过期
    public static final int STATUS_IDLE = 1; // 挂起
    public static final int STATUS_NOT_PAID = 2; // 未支付
    public static final int STATUS_PAID = 3; // 已支付


    private int type;
    private long userEarnestId;

    private float totalPayFee;
    private float earnestPayFee;
    /**
     * This is only a fallback: getFinalPayFee returns the attached final order's fee whenever
     * setFinalOrder has supplied one.
     */
    private float finalPayFee;

    private String dealerCode;
    private Customer contentCustomerServices;

    private Product finalContent;
    /**
     * This is the only source for the three status-label methods, and each of them returns an
     * empty string when it is null.
     */
    private EarnestOrderSummary userEarnest;
    private UserOrder finalOrder;

    private long earnestOrderId;

    public int getType() {
        return type;
    }

    public float getTotalPayFee() {
        return totalPayFee;
    }

    public float getFinalPayFee() {
        return finalOrder != null ? finalOrder.getPayFee() : finalPayFee;
    }

    public EarnestOrderSummary getUserEarnest() {
        return userEarnest;
    }

    /**
     * Example: a paid deposit (3) with idle final payment (1) gives the awaiting-final-payment
     * label. A paid deposit with unpaid final payment (2) gives a countdown. Both paid gives
     * success. Any other pair, such as an expired deposit (-1), falls through to the invalid-order
     * label.
     */
    public String getStatusStr(long defaultTime) {
        if (userEarnest == null) {
            return "";
        }
        int earnestStatus = userEarnest.earnestStatus;
        int finalPayStatus = userEarnest.finalPayStatus;
        if (earnestStatus == STATUS_PAID && finalPayStatus == STATUS_IDLE) {
            return "待付尾款";
        }
        // Returning empty for an unpaid deposit lets UserOrder.getStatusStr fall back to its own
        // unpaid countdown.
        if (earnestStatus == STATUS_NOT_PAID) {
            return "";
        }
        if (earnestStatus == STATUS_PAID && finalPayStatus == STATUS_NOT_PAID) {
            // Without a rule, the caller's defaultTime serves as the deadline; UserOrder passes
            // its own expiredTime. Once the deadline has passed, the difference is negative and
            // formatLeftTime yields "0秒".
            long endTime = userEarnest.earnestRule != null ? userEarnest.earnestRule.finalPayEndTime : defaultTime;
            return formatLeftTime(endTime - System.currentTimeMillis()) + "后停止付尾款";
        }
        if (earnestStatus == STATUS_PAID && finalPayStatus == STATUS_PAID) {
            return "支付成功";
        }
        return "订单失效";
    }

    public String getEarnestStatusStr() {
        if (userEarnest == null) {
            return "";
        }
        int earnestStatus = userEarnest.getEarnestStatus();
        switch (earnestStatus) {
            case STATUS_EXPIRED:
                return "超时未支付";
            case STATUS_NOT_PAID:
                return "待支付";
            case STATUS_PAID:
                return "已支付";
            default:
                return "";
        }
    }

    public String getFinalStatStr() {
        if (userEarnest == null) {
            return "";
        }
        int finalStat = userEarnest.getFinalPayStatus();
        switch (finalStat) {
            case STATUS_EXPIRED:
                return "超时未支付";
            case STATUS_NOT_PAID:
                return "待支付";
            case STATUS_PAID:
                return "已支付";
            case STATUS_IDLE:
                // With no rule there is no start time to show, so a fixed not-yet-time label is
                // used instead.
                if (userEarnest.getEarnestRule() == null) {
                    return "未到支付时间";
                }
                return formatMonthDay(userEarnest.getEarnestRule().getFinalPayStartTime()) + "支付";
            default:
                return "";
        }
    }

    public Product getFinalContent() {
        return finalContent;
    }

    public UserOrder getFinalOrder() {
        return finalOrder;
    }

    public void setFinalOrder(UserOrder finalOrder) {
        this.finalOrder = finalOrder;
    }

    public long getUserEarnestId() {
        return userEarnestId;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public Customer getContentCustomerServices() {
        return contentCustomerServices;
    }

    public float getEarnestPayFee() {
        return earnestPayFee;
    }

    public void setEarnestPayFee(float earnestPayFee) {
        this.earnestPayFee = earnestPayFee;
    }

    public long getEarnestOrderId() {
        return earnestOrderId;
    }

    public void setEarnestOrderId(long earnestOrderId) {
        this.earnestOrderId = earnestOrderId;
    }

    /**
     * The summary's non-empty id string wins. Otherwise the attached final order's numeric id is
     * used as text. Otherwise the result is null, which UserOrder.canPay treats as "cannot pay the
     * final amount".
     */
    public String getFinalOrderId() {
        if (userEarnest != null) {
            if (!TextUtils.isEmpty(userEarnest.getFinalOrderId())) {
                return userEarnest.getFinalOrderId();
            }
        }
        if (finalOrder != null) {
            return String.valueOf(finalOrder.getId());
        }
        return null;
    }

    /**
     * Per-user deposit record. getStatusStr reads earnestStatus, finalPayStatus and earnestRule
     * directly as fields, while the other label methods go through the getters; both give the same
     * values.
     */
    public static class EarnestOrderSummary extends BaseData {

        private long id;
        private long userId;
        private EarnestRule earnestRule;

        private int earnestStatus;
        private int finalPayStatus;
        private float finalPayPrice;
        private String finalOrderId;

        public long getId() {
            return id;
        }

        public long getUserId() {
            return userId;
        }

        public EarnestRule getEarnestRule() {
            return earnestRule;
        }

        public float getFinalPayPrice() {
            return finalPayPrice;
        }

        public int getEarnestStatus() {
            return earnestStatus;
        }

        public int getFinalPayStatus() {
            return finalPayStatus;
        }

        public String getFinalOrderId() { return finalOrderId; }

        public void setFinalPayStatus(int finalPayStatus) {
            this.finalPayStatus = finalPayStatus;
        }

        public void setFinalOrderId(String finalOrderId) {
            this.finalOrderId = finalOrderId;
        }
    }

    /**
     * The time fields are epoch milliseconds: they are subtracted from System.currentTimeMillis
     * and passed to Date.
     */
    public static class EarnestRule extends BaseData {
        private long id;
        private String title;
        private long earnestStartTime;
        private long earnestEndTime;
        private long finalPayStartTime;
        private long finalPayEndTime;
        private float deductionFee;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public long getEarnestStartTime() {
            return earnestStartTime;
        }

        public long getEarnestEndTime() {
            return earnestEndTime;
        }

        public long getFinalPayStartTime() {
            return finalPayStartTime;
        }

        public long getFinalPayEndTime() {
            return finalPayEndTime;
        }

        public float getDeductionFee() {
            return deductionFee;
        }
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, and skips any unit whose count is
     * zero. Example: 90061000 gives 1 day with 3661000 left, then 1 hour with 61000 left, then 1
     * minute with 1000 left. The seconds are dropped because a day was shown, so the result is
     * "1天1小时1分". Another example: 65000 gives "1分5秒".
     */
    public static String formatLeftTime(long leftTime) {
        long s = TimeUnit.SECONDS.toMillis(1);
        long m = TimeUnit.MINUTES.toMillis(1);
        long h = TimeUnit.HOURS.toMillis(1);
        long d = TimeUnit.DAYS.toMillis(1);
        long result = leftTime;
        StringBuilder sb = new StringBuilder();
        boolean day = false;
        if (result >= d) {
            day = true;
            long dayCount = result / d;
            sb.append(dayCount).append("天");

            result %= d;
        }
        if (result >= h) {
            long dayCount = result / h;
            sb.append(dayCount).append("小时");

            result %= h;
        }
        if (result >= m) {
            long dayCount = result / m;
            sb.append(dayCount).append("分");

            result %= m;
        }
        // 剩余超过一天时不显示秒
        if (!day && result >= s) {
            long dayCount = result / s;
            sb.append(dayCount).append("秒");
        }

        // Values under one second, and negative values, append no unit, so this supplies "0秒"
        // instead of an empty string.
        if (sb.length() == 0) {
            sb.append("0秒");
        }

        return sb.toString();
    }

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * callers. The default locale only affects the digits; the month and day markers are literal
     * text in the pattern.
     */
    private static String formatMonthDay(long time) {
        return new SimpleDateFormat("M月d日HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
