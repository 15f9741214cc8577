package com.vallenix.android.module.prime_manual.select.search;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

/**
 * Butter Knife binding: it finds the required search bar, tab layout and view pager in the source
 * view and assigns them to the activity. unbind nulls all three fields.
 */
public class PrimeManualSearchActivity_ViewBinding implements Unbinder {
    private PrimeManualSearchActivity target;

    public PrimeManualSearchActivity_ViewBinding(PrimeManualSearchActivity target, View source) {
        this.target = target;

        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        PrimeManualSearchActivity target = this.target;
        // target doubles as a bound flag: once unbind sets it to null, any later call throws
        // IllegalStateException rather than touching a released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchBar = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
