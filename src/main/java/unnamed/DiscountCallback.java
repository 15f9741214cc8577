/*
 * Receives the discount area's events: a new pay amount, and taps on the agreement, coupon and
 * invitation rows with their order.
 */
package unnamed;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.module.pay.data.RequestOrder;

public interface DiscountCallback {
    void onAmountChanged(double price);
    void openAgreement(long productId, String url, int requestCode);
    void onCouponSelected(Coupon coupon, RequestOrder order, int request);
    void onInvitationCodeChanged(String code, RequestOrder order);
}
