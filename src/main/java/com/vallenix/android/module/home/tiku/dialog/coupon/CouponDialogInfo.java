/*
 * Holds two optional coupon groups and decides which one drives the dialog. The home-page group
 * wins whenever its template list is non-empty; otherwise the recommended group is used. getDesc
 * and isCouponAvailable apply this same order.
 */
package com.vallenix.android.module.home.tiku.dialog.coupon;

import com.vallenix.android.business.pay.data.CouponTemplate;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.CollectionUtils3;

public class CouponDialogInfo extends BaseData {
    public HomePageCoupon homePageCoupons;
    public RecCoupon recCoupons;

    /**
     * A group whose template list CollectionUtils2 reports empty is skipped even if its text is
     * set. When both groups are skipped, the result is the empty string.
     */
    public String getDesc() {
        if (homePageCoupons != null && !CollectionUtils2.isEmpty(homePageCoupons.couponTemplates)) {
            return homePageCoupons.desc;
        }
        if (recCoupons != null && !CollectionUtils2.isEmpty(recCoupons.couponTemplates)) {
            return recCoupons.recDesc;
        }
        return "";
    }

    /**
     * Returns true as soon as the home-page list has templates. Otherwise the answer rests only on
     * the recommended group's first template.
     */
    public boolean isCouponAvailable() {
        if (homePageCoupons == null || CollectionUtils2.isEmpty(homePageCoupons.couponTemplates)) {
            return recCoupons != null && !CollectionUtils3.isEmpty(recCoupons.getCouponTemplate());
        }
        return true;
    }

    public static class HomePageCoupon extends BaseData {
        public long id;
        public List<CouponTemplate> couponTemplates;
        String title;
        String desc;
    }

    public static class RecCoupon extends BaseData {
        String recDesc;
        private List<CouponTemplate> couponTemplates;

        /**
         * Only the first template is ever exposed. The result is null when CollectionUtils2
         * reports the list empty.
         */
        public CouponTemplate getCouponTemplate() {
            if (CollectionUtils2.isEmpty(couponTemplates)) {
                return null;
            }
            return couponTemplates.get(0);
        }
    }
}
