/*
 * Callback invoked when a coupon row is tapped.
 */
package unnamed;

import com.vallenix.android.module.wallet.coupon.data.ExchangeCoupon;

public interface CouponClickListener {
    void onClickCoupon(ExchangeCoupon coupon);
}
