/*
 * Fills MarkListView's menu area, tab strip and pager fields from the overlay layout when its
 * constructor calls ButterKnife.bind. An absent id, or a view of another type, makes that binding
 * fail at once. unbind nulls the three fields and its own target, so calling it twice throws.
 */
package com.vallenix.android.module.video.mark.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class MarkListView_ViewBinding implements Unbinder {

    private MarkListView target;

    public MarkListView_ViewBinding(MarkListView target, View source) {
        this.target = target;

        target.menuArea = Utils.findRequiredViewAsType(source, R.id.menu_area, "field 'menuArea'", ViewGroup.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
    }

    @Override
    public void unbind() {
        MarkListView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuArea = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
