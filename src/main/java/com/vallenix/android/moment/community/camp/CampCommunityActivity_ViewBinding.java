/*
 * Finds CampCommunityActivity's tab layout and pager by id and assigns them, throwing with the
 * field name if a view is missing or has the wrong type. unbind nulls both fields and the target.
 */
package com.vallenix.android.moment.community.camp;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class CampCommunityActivity_ViewBinding implements Unbinder {
    private CampCommunityActivity target;

    public CampCommunityActivity_ViewBinding(CampCommunityActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        CampCommunityActivity target = this.target;
        // A second unbind throws, because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}
