/*
 * Binds a PunchHistoryActivity to its layout by storing the tab layout, the view pager and the
 * back view in the activity's fields. It sets no listeners, and unbind only drops the target
 * reference.
 */
package com.vallenix.android.module.vip.punchclock.punchhistory;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class PunchHistoryActivity_ViewBinding implements Unbinder {
    private PunchHistoryActivity target;

    public PunchHistoryActivity_ViewBinding(PunchHistoryActivity punchHistoryActivity, View view) {
        this.target = punchHistoryActivity;
        punchHistoryActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        punchHistoryActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        // The back view is bound as a plain View. Its click listener is set in the activity's
        // onCreate.
        punchHistoryActivity.back = Utils.findRequiredView(view, R.id.back, "field 'back'");
    }

    @Override
    public void unbind() {
        PunchHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After this, another unbind call hits the null check and throws.
        this.target = null;
    }
}
