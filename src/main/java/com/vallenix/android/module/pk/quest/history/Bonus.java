/*
 * Holds one reward-history entry as read from the bonus-history API: refund type and amount, day,
 * rank or win count, and share state. The share state is kept as an int flag in which 1 means
 * drawn.
 */
package com.vallenix.android.module.pk.quest.history;

import com.vallenix.android.common.data.BaseData;

public class Bonus extends BaseData {
    public static final int REFUND_TYPE_WEEK = 2;
    private int refundType;
    private float refundMoney;
    private int day;
    private String shareUrl;
    private int shared;
    private int rank;
    private int winCount;

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getDay() {
        return day;
    }

    public float getRefundMoney() {
        return refundMoney;
    }

    public int getRefundType() {
        return refundType;
    }

    public int getRank() {
        return rank;
    }

    public int getWinCount() {
        return winCount;
    }

    /**
     * Any value other than 1, including the default 0, reads as not drawn.
     */
    public boolean hasDraw() {
        return shared == 1;
    }

    public void setHasDraw(boolean hasDraw) {
        this.shared = hasDraw ? 1 : 0;
    }
}
