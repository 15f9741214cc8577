/*
 * Screen for picking a coupon for an order, with tabs over a pager of coupon lists. It always
 * returns the coupon selected when it finishes, or null if there is none, as its result.
 */
package com.vallenix.android.module.pay.couponlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.SelectCouponPagerAdapter;

public class SelectCouponGroupActivity extends BaseActivity {
    @BindView(R.id.prefixTab)
    TabLayout tabBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tabs take their titles and pages from the pager; an offscreen limit of 3 keeps
        // neighbouring pages alive when switching tabs.
        tabBar.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(3);
        // Reads the three request params, so they must hold their values before onCreate runs.
        viewPager.setAdapter(new SelectCouponPagerAdapter(getSupportFragmentManager(), preSelectedCoupon, requestOrder, kePrefix));

        findViewById(R.id.faq).setVisibility(View.GONE);
    }

    /**
     * A null choice only clears the selection and stays open; a real coupon closes the screen at
     * once, returning it.
     */
    void onCouponSelected(Coupon coupon) {
        preSelectedCoupon = coupon;
        if (coupon != null) {
            finish();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pay_coupon_group_activity;
    }

    @RequestParam
    Coupon preSelectedCoupon;
    @RequestParam
    RequestOrder requestOrder;
    @RequestParam
    private String kePrefix;

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(Coupon.class.getName(), preSelectedCoupon);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

}
