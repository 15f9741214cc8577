/*
 * Two-tab pager for picking a coupon for an order: each tab is a fresh SelectCouponsFragment whose
 * arguments carry the tab's status, the preselected coupon, the order and the prefix. Tab 0 gets
 * status 10 and tab 1 status 11, in the same order as the titles.
 */
package unnamed;

import androidx.fragment.app.FragmentPagerAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.module.pay.couponlist.SelectCouponsFragment;
import com.vallenix.android.module.pay.data.RequestOrder;

public class SelectCouponPagerAdapter extends FragmentPagerAdapter {

    private final Coupon coupon;
    private final RequestOrder requestOrder;
    private final String kePrefix;

    public SelectCouponPagerAdapter(FragmentManager fm, Coupon coupon, RequestOrder requestOrder, String kePrefix) {
        super(fm);
        this.coupon = coupon;
        this.requestOrder = requestOrder;
        this.kePrefix = kePrefix;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("KEY_COUPON_STATUS", toCouponStatus(position));
        // Coupon and order are stored under their class names as keys, and must be Serializable.
        args.putSerializable(Coupon.class.getName(), coupon);
        args.putSerializable(RequestOrder.class.getName(), requestOrder);
        args.putString("KEY_KE_PREFIX", kePrefix);
        Fragment fragment = new SelectCouponsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Position 0 maps to 10; position 1 and any other position map to 11.
     */
    private int toCouponStatus(int position) {
        switch (position) {
            case 0:
                return 10;
            case 1:
            default:
                return 11;
        }
    }

    @Override
    public int getCount() {
        // Must agree with the cases in toCouponStatus and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "可用优惠券";
            case 1:
            default:
                return "不可用优惠券";
        }
    }
}
