package com.vallenix.android.module.vip.punchclock.data;

import com.vallenix.android.business.pay.data.CouponTemplate;
import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * An award won by punching: type 1 a coupon, 2 a trial membership of period days, 3 an amount of
 * coins. It is passed to the gift dialog as a Serializable.
 */
public class PunchAward extends BaseData implements Serializable {
    public int type;
    public AwardItem content;

    /**
     * The coupon fields serve type 1; period serves type 2 and amount type 3.
     */
    public static class AwardItem extends CouponTemplate {
        public int period;
        public int amount;
    }
}
