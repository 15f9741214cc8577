/*
 * Keeps a coupon view in step with the view model's discount data, and hands a coupon picked on
 * another screen back to the view model. Each DiscountInfo the holder emits rebinds the view with
 * a freshly built request order. getCoupon reads the holder's current value. onActivityResult
 * forwards a coupon that came back from a result.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.huabei.view.coupon.CouponView;

public class CouponBinder {

    CouponPayable viewModel;

    public CouponBinder(LifecycleOwner host, String QQTag, CouponPayable viewModel, CouponView couponView) {
        this.viewModel = viewModel;
        // The host is the observation owner, so the view is rebound for each new DiscountInfo
        // while the host observes.
        viewModel.getDiscountHolder().observe(host, info -> {
            updateCoupon(couponView, QQTag, viewModel, info);
        });
    }

    private static void updateCoupon(CouponView couponView, String QQTag, CouponPayable viewModel, DiscountInfo info) {
        couponView.bindCoupon(QQTag, viewModel.createRequestOrder(), info.userCoupon, info.couponFee);
    }

    public Coupon getCoupon() {
        DiscountInfo discountInfo = viewModel.getDiscountHolder().getValue();
        // Returns null until the holder has received its first DiscountInfo.
        return discountInfo != null ? discountInfo.userCoupon : null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 630 and RESULT_OK are handled; all others are ignored.
        if (630 != requestCode) {
            return;
        }
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // The coupon is read from the extra keyed by Coupon's class name. A missing extra yields
        // null, which is passed to chooseCoupon unchanged.
        Coupon selectedCoupon = (Coupon) data.getSerializableExtra(Coupon.class.getName());
        viewModel.chooseCoupon(selectedCoupon);
    }

}
