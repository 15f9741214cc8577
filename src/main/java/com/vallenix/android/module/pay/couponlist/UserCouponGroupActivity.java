/*
 * Shows the user's coupons as tabbed pages. onCreate links the tab strip to a view pager filled by
 * CouponStatusPagerAdapter. It also logs an event on each page selection and opens an in-app
 * browser on the FAQ page when the faq view is clicked.
 */
package com.vallenix.android.module.pay.couponlist;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ApiHosts;
import unnamed.CouponStatusPagerAdapter;
import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;

public class UserCouponGroupActivity extends BaseActivity {
    /**
     * Built once when the class loads, so it uses whatever base URL ApiHosts returns at that
     * moment.
     */
    private static final String faqUrl = ApiHosts.getBaseUrl() + "/fb-coupon-intruction-online/index.html";

    @BindView(R.id.prefixTab)
    TabLayout prefixTab;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // prefixTab and viewPager are used right after this call, so they must already be bound
        // when super.onCreate returns.
        super.onCreate(savedInstanceState);
        prefixTab.setupWithViewPager(viewPager);
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // tabs keeps their fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new CouponStatusPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 get their own label, and every other position logs the third
                // label.
                EventTracker.logEvent(40011202L, new Object[]{
                        "选择操作",
                        position == 0 ? "未使用" : position == 1 ? "使用记录" : "已过期"
                });
            }
        });
        findViewById(R.id.faq).setOnClickListener(view -> openFaqPage(view));
    }

    private void openFaqPage(View view){
        // Opens the /browser route with a fixed title and the FAQ URL that was built when the
        // class loaded.
        Router.getInstance().open(this, (new RouteRequest.Builder())
                .setUrl("/browser")
                .putParam("title", "优惠券")
                .putParam("url", faqUrl)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_coupon_group_activity;
    }

    @Override
    public String getPageId() {
        return "coupon.home";
    }

}
