/*
 * Binds the four views of CorrectionBaseActivity's layout into its fields and clears them on
 * unbind. Every lookup is required, so a missing id or a view of another type fails at
 * construction instead of leaving a null field.
 */
package com.vallenix.android.module.interview_qa.base;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class CorrectionBaseActivity_ViewBinding implements Unbinder {
    private CorrectionBaseActivity target;

    public CorrectionBaseActivity_ViewBinding(CorrectionBaseActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", RelativeLayout.class);
        target.tabsView = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabsView'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        CorrectionBaseActivity target = this.target;
        // A second unbind throws because the first call clears the target reference. The fields
        // are then nulled so the activity no longer holds its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.contentContainer = null;
        target.tabsView = null;
        target.viewPager = null;
    }
}
