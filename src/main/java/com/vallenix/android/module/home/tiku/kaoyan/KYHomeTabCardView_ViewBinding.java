/*
 * Fills KYHomeTabCardView's three view fields from the inflated card view and clears them again on
 * unbind.
 */
package com.vallenix.android.module.home.tiku.kaoyan;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.home.tiku.ui.WrapContentViewPager;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.huawei.updatesdk.R;

import butterknife.internal.Utils;

public class KYHomeTabCardView_ViewBinding implements Unbinder {
    private KYHomeTabCardView target;

    public KYHomeTabCardView_ViewBinding(KYHomeTabCardView target, View source) {
        this.target = target;

        // content_layout is looked up through the imported R class, while the other two ids come
        // from com.vallenix.android.uni.R. The inflated layout must hold all three ids, or the
        // lookup throws.
        target.contentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
        // The AsType lookups also check each view's class: TabLayout here and WrapContentViewPager
        // on the next line.
        target.tabLayout = Utils.findRequiredViewAsType(source, com.vallenix.android.uni.R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, com.vallenix.android.uni.R.id.view_pager, "field 'viewPager'", WrapContentViewPager.class);
    }

    @Override
    public void unbind() {
        KYHomeTabCardView target = this.target;
        // A second unbind throws because target was nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentLayout = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
