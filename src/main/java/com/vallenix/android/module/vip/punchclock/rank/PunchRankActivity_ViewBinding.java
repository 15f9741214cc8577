/*
 * Fills the tab layout, view pager and title bar of PunchRankActivity from the inflated layout,
 * each by id and expected class, and releases the target on unbind.
 */
package com.vallenix.android.module.vip.punchclock.rank;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class PunchRankActivity_ViewBinding implements Unbinder {
    private PunchRankActivity target;

    public PunchRankActivity_ViewBinding(PunchRankActivity punchRankActivity, View view) {
        this.target = punchRankActivity;
        // A missing id or a view of another class makes these lookups throw, naming the field in
        // the message.
        punchRankActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        punchRankActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        punchRankActivity.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        PunchRankActivity target = this.target;
        // Unbinding twice throws, since the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
