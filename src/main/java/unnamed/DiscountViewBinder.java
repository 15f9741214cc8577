/*
 * Fills the coupon and invitation rows of a discount layout from a DiscountInfo and routes their
 * taps to a DiscountCallback, together with the order built for that state. It also holds the
 * request codes for the agreement and coupon screens and two display formatters.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class DiscountViewBinder {
    public static void bindCouponView(View rootView, boolean couponAvailable
            , DiscountInfo discountInfo
            , DiscountCallback callback, RequestOrder order, int request) {
        ViewBinder binder = new ViewBinder(rootView);
        // Without a selected coupon the type label stays empty and the detail says whether any
        // coupon is available; with one, it shows the coupon type and the coupon fee to two
        // decimals.
        String type = "", coupon = couponAvailable ? "选择优惠券" : "暂无可用优惠券";
        if (discountInfo != null && discountInfo.getUserCoupon() != null) {
            type = String.format("已选%s", Coupon.getTypeName(discountInfo.getUserCoupon().getType()));
            coupon = String.format(Locale.CHINA, "优惠%.2f元", discountInfo.getCouponFee());
        }
        binder.setOnClickListener(R.id.pay_coupon_container, v -> {
                  // The listener captures this discountInfo and order, so a tap reports the state
                  // from the last bind, not later changes.
                  callback.onCouponSelected(discountInfo != null ? discountInfo.getUserCoupon() : null, order, request);
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
              }).setText(R.id.pay_coupon_type, type)
              .setText(R.id.pay_coupon_detail, coupon);
    }

    public static void bindInvitationView(View rootView, boolean inviteEnable,
                                          DiscountInfo discountInfo,
                                          DiscountCallback callback, RequestOrder order) {
        ViewBinder binder = new ViewBinder(rootView);
        // With invitations off the row is hidden and no listener or text is set.
        if (!inviteEnable) {
            binder.setVisibility(R.id.pay_invitation_code_container, View.GONE);
            return;
        }
        // The saving text appears only when a code is entered; dealFee is shown to two decimals.
        String detail = discountInfo != null && !StringUtils2.isEmpty(discountInfo.getInvitationCode())
                ? String.format(Locale.CHINA, "优惠%.2f元", discountInfo.getDealFee()) : "";
        String code = discountInfo != null ? discountInfo.getInvitationCode() : "";
        binder.setVisibility(R.id.pay_invitation_code_container, View.VISIBLE)
              .setOnClickListener(R.id.pay_invitation_code_container, v -> {
                  callback.onInvitationCodeChanged(code, order);
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
              }).setText(R.id.pay_invitation_code, formatInvitationCode(code))
              .setText(R.id.pay_invitation_code_detail, detail);
    }

    /**
     * Request codes matched in BaseOrderPresenter.onActivityResult; they travel through
     * openAgreement and onCouponSelected to the screens that return them.
     */
    public static final int REQUEST_AGREEMENT = 2346;
    public static final int REQUEST_COUPON = 5678;

    /**
     * Same grouping as AmountFormatter.formatWithSpaces, applied to the invitation row; null stays
     * null.
     */
    public static String formatInvitationCode(String code) {
        if (code == null || code.length() <= 4) {
            return code;
        }
        String str = "";
        code = code.replaceAll(" ", "");
        for (int i = 0; i < code.length(); ++i) {
            str += code.charAt(i);
            if ((i + 1) % 4 == 0) {
                str += " ";
            }
        }
        return str.trim();
    }


    /**
     * 格式化金额：1->1, 1.1->1.1, 1.11->1.11
     *
     * @param money 金额
     */
    public static String formatAmount(double money) {
        // Same rule as AmountFormatter.formatAmount.
        double tmp = money % 0.1;
        if (tmp >= 0.001 && tmp < 0.099999) {
            return String.format("%.2f", money);
        } else if (money % 1 >= 0.099999) {
            return String.format("%.1f", money);
        } else {
            return String.valueOf((int) money);
        }
    }
}
