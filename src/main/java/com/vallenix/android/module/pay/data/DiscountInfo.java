/*
 * Holds the price breakdown for an order: the total, deal, pay and coupon amounts, the chosen
 * coupon, and the payment channels, each of which may list instalment plans. ChannelInfo and
 * InstalmentInfo keep a transient selected flag through SingleSelection.Selectable so that one
 * choice can be marked. Gson skips transient fields by default, so that flag, the invitation code
 * and the current instalment stay local state.
 */
package com.vallenix.android.module.pay.data;

import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.SingleSelection;

public class DiscountInfo extends BaseData {

    public float totalFee;
    public float dealFee;
    public float payFee;
    public float couponFee;
    public List<ChannelInfo> tradeChannels;
    public Coupon userCoupon;

    /**
     * Set through setInvitationCode, and copied into the order's dealer code by
     * RequestOrder.create.
     */
    private transient String invitationCode;
    public transient InstalmentInfo currInstalmentInfo;

    /**
     * Returns couponFee widened to double, while the other fee getters return float.
     */
    public double getCouponFee() {
        return couponFee;
    }

    public float getDealFee() {
        return dealFee;
    }

    public float getPayFee() {
        return payFee;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public Coupon getUserCoupon() {
        return userCoupon;
    }

    public void setUserCoupon(Coupon coupon) {
        userCoupon = coupon;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }


    public static class ChannelInfo extends BaseData implements SingleSelection.Selectable {

        public PayApis.TradeChannel channel;
        public String name;
        public List<String> promotionHints;
        private boolean enableInstalment;
        public List<InstalmentInfo> instalmentFees;

        public transient boolean selected;

        /**
         * Instalments count as enabled only when the flag is set and instalmentFees has at least
         * one entry. A flagged channel with a null or empty list is treated as offering none.
         */
        public boolean enableInstalment() {
            return enableInstalment && !CollectionUtils2.isEmpty(instalmentFees);
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean isSelected) {
            selected = isSelected;
        }
    }

    public static class InstalmentInfo extends BaseData implements SingleSelection.Selectable {

        public int period;
        public float totalPayFee;
        public float totalOriginPayFee;
        public float periodTotalPayFee;
        public float periodOriginPayFee;
        public float serviceFeeRate; // 手续费率
        public float totalServiceFee;
        public float periodServiceFee;

        public transient boolean selected;

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean isSelected) {
            selected = isSelected;
        }
    }
}
