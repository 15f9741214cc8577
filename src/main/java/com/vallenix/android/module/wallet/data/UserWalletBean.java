/*
 * Gathers the three wallet sections—balance, points and redeem codes—each as its own nested
 * object. Any of the three may be null until it is set, so callers must check each section before
 * reading from it.
 */
package com.vallenix.android.module.wallet.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.wallet.coupon.data.UserBalanceBean;

public class UserWalletBean extends BaseData {

    /**
     * The balance type comes from the coupon data package, while the points and redeem-code types
     * are nested here.
     */
    private UserBalanceBean balanceEntry;

    private PointsEntry pointsEntry;

    private RedeemCodeEntry redeemCodeEntry;

    public UserBalanceBean getBalanceEntry() {
        return balanceEntry;
    }

    public void setBalanceEntry(UserBalanceBean balanceEntry) {
        this.balanceEntry = balanceEntry;
    }

    public PointsEntry getPointsEntry() {
        return pointsEntry;
    }

    public void setPointsEntry(PointsEntry pointsEntry) {
        this.pointsEntry = pointsEntry;
    }

    public RedeemCodeEntry getRedeemCodeEntry() {
        return redeemCodeEntry;
    }

    public void setRedeemCodeEntry(RedeemCodeEntry redeemCodeEntry) {
        this.redeemCodeEntry = redeemCodeEntry;
    }

    /**
     * Redeem-code section: a count plus free reminder text; the count defaults to 0 and the
     * reminder to null when unset.
     */
    public static class RedeemCodeEntry extends BaseData {
        private int redeemCodeCount;

        private String reminder;

        public int getRedeemCodeCount() {
            return redeemCodeCount;
        }

        public void setRedeemCodeCount(int redeemCodeCount) {
            this.redeemCodeCount = redeemCodeCount;
        }

        public String getReminder() {
            return reminder;
        }

        public void setReminder(String reminder) {
            this.reminder = reminder;
        }
    }

    /**
     * Points section, holding a single integer total that defaults to 0.
     */
    public static class PointsEntry extends BaseData {

        private int points;

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }
}
