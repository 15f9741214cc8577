/*
 * Fills UserCouponGroupActivity's prefixTab and viewPager from the given root view, and fails with
 * the quoted field name if either view is missing. unbind sets both fields to null and refuses to
 * run a second time.
 */
package com.vallenix.android.module.pay.couponlist;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class UserCouponGroupActivity_ViewBinding implements Unbinder {
    private UserCouponGroupActivity target;

    public UserCouponGroupActivity_ViewBinding(UserCouponGroupActivity target, View source) {
        this.target = target;

        target.prefixTab = Utils.findRequiredViewAsType(source, R.id.prefixTab, "field 'prefixTab'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        UserCouponGroupActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the binding's own reference before the fields is what makes any later unbind
        // throw at the check above.
        this.target = null;

        target.prefixTab = null;
        target.viewPager = null;
    }
}
