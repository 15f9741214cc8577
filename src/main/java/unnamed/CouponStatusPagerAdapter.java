/*
 * Three-tab pager for the user's coupon list: each tab gets a fresh CouponsFragment whose
 * arguments carry that tab's coupon status under KEY_COUPON_STATUS.
 */
package unnamed;

import androidx.fragment.app.FragmentPagerAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.module.pay.couponlist.CouponsFragment;

public class CouponStatusPagerAdapter extends FragmentPagerAdapter {

    public CouponStatusPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The tab position is turned into the status the fragment receives.
        args.putInt("KEY_COUPON_STATUS", toCouponStatus(position));
        Fragment fragment = new CouponsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tab 0 maps to 0 and tab 1 to 1; tab 2 and any other position give -1, in the same order as
     * getPageTitle.
     */
    private int toCouponStatus(int position) {
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
            default:
                return -1;
        }
    }

    @Override
    public int getCount() {
        // Must agree with the cases in toCouponStatus and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "未使用";
            case 1:
                return "使用记录";
            case 2:
            default:
                return "已过期";
        }
    }
}
