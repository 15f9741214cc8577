/*
 * Connects a SelectCouponGroupActivity to its layout. The constructor finds the tab bar and the
 * view pager in the given root view and stores them in the activity's fields. Later, unbind sets
 * those fields back to null.
 */
package com.vallenix.android.module.pay.couponlist;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class SelectCouponGroupActivity_ViewBinding implements Unbinder {
    private SelectCouponGroupActivity target;

    public SelectCouponGroupActivity_ViewBinding(SelectCouponGroupActivity target, View source) {
        this.target = target;

        target.tabBar = Utils.findRequiredViewAsType(source, R.id.prefixTab, "field 'tabBar'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        SelectCouponGroupActivity target = this.target;
        // A second call finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabBar = null;
        target.viewPager = null;
    }
}
