/*
 * Looks up each view that PapersGroupActivity marks with @BindView in the given source view and
 * assigns it to the activity's field. The constructor does the binding; unbind releases it and may
 * run only once.
 */
package com.vallenix.android.uni.activity.papers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class PapersGroupActivity_ViewBinding implements Unbinder {
    private PapersGroupActivity target;

    public PapersGroupActivity_ViewBinding(PapersGroupActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing, or if a typed lookup finds a view of
        // another type; the quoted field name appears in that error.
        target.tabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'tabBar'", TabBar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.guideContainer = Utils.findRequiredViewAsType(source, R.id.guide_container, "field 'guideContainer'", ViewGroup.class);
        target.guideTopMask = Utils.findRequiredView(source, R.id.guide_top_mask, "field 'guideTopMask'");
        target.guideHighLight = Utils.findRequiredView(source, R.id.guide_high_light, "field 'guideHighLight'");
        target.guideIcon = Utils.findRequiredViewAsType(source, R.id.guide_icon, "field 'guideIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PapersGroupActivity target = this.target;
        // A second unbind fails here, because the first call already cleared the reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this binding holds no reference to the activity
        // afterwards.
        this.target = null;

        target.tabBar = null;
        target.viewPager = null;
        target.guideContainer = null;
        target.guideTopMask = null;
        target.guideHighLight = null;
        target.guideIcon = null;
    }
}
