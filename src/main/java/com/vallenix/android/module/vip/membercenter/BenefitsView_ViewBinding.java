/*
 * Connects BenefitsView's seven view fields to a root view and releases them again. The
 * constructor looks up each id in source and stores the view on the target, throwing when an id is
 * missing or has the wrong type. unbind nulls the same fields and may run only once.
 */
package com.vallenix.android.module.vip.membercenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.ui.MemberBenefitsCardView;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class BenefitsView_ViewBinding implements Unbinder {
    private BenefitsView target;

    public BenefitsView_ViewBinding(BenefitsView target, View source) {
        // The target is kept so that unbind can reach the same fields later.
        this.target = target;
        
        target.tabLayoutContainer = Utils.findRequiredViewAsType(source, R.id.tab_layout_container, "field 'tabLayoutContainer'", ViewGroup.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.benefits_tab_layout, "field 'tabLayout'", TabLayout.class);
        // The shade is stored as a plain View, so it is looked up without a type check.
        target.shadeView = Utils.findRequiredView(source, R.id.tab_shade_view, "field 'shadeView'");
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_View, "field 'scrollView'", NestedScrollView.class);
        target.memberBenefitsCardView = Utils.findRequiredViewAsType(source, R.id.member_expandable_card_view, "field 'memberBenefitsCardView'", MemberBenefitsCardView.class);
        target.benefitsDetailContainer = Utils.findRequiredViewAsType(source, R.id.benefits_detail_container, "field 'benefitsDetailContainer'", ViewGroup.class);
        target.buyView = Utils.findRequiredViewAsType(source, R.id.buy_view, "field 'buyView'", TextView.class);
    }

    @Override
    public void unbind() {
        BenefitsView target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayoutContainer = null;
        target.tabLayout = null;
        target.shadeView = null;
        target.scrollView = null;
        target.memberBenefitsCardView = null;
        target.benefitsDetailContainer = null;
        target.buyView = null;
    }
}
