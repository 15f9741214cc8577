package com.vallenix.android.module.vip.pay.huabei;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.pay.huabei.view.channel.PayChannelVerticalView;
import com.vallenix.android.module.pay.huabei.view.coupon.CouponView;
import com.vallenix.android.module.pay.huabei.view.paybtn.PayBar;
import com.vallenix.android.module.vip.R;

import unnamed.ViewFinder;

/**
 * Binds PayActivity's view fields from the inflated source view. Each lookup gets a description
 * naming the field it fills.
 */
public class PayActivity_ViewBinding implements Unbinder {
    private PayActivity target;

    public PayActivity_ViewBinding(PayActivity target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.findViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.userInfoStub = ViewFinder.findViewAsType(source, R.id.user_info_stub, "field 'userInfoStub'", ViewGroup.class);
        target.productStub = ViewFinder.findViewAsType(source, R.id.product_stub, "field 'productStub'", ViewGroup.class);
        target.couponView = ViewFinder.findViewAsType(source, R.id.coupon, "field 'couponView'", CouponView.class);
        target.payChannelView = ViewFinder.findViewAsType(source, R.id.pay_channel, "field 'payChannelView'", PayChannelVerticalView.class);
        // memberBenefitsContainer and faqContainer are looked up without a type, so they are plain
        // Views.
        target.memberBenefitsContainer = ViewFinder.findView(source, R.id.member_benefits_container, "field 'memberBenefitsContainer'");
        target.benefitsName = ViewFinder.findViewAsType(source, R.id.benefits_name, "field 'benefitsName'", TextView.class);
        target.benefitsRecyclerView = ViewFinder.findViewAsType(source, R.id.benefits_recycler_view, "field 'benefitsRecyclerView'", RecyclerView.class);
        target.showMoreRights = ViewFinder.findViewAsType(source, R.id.show_more_rights, "field 'showMoreRights'", TextView.class);
        target.faqContainer = ViewFinder.findView(source, R.id.faq_container, "field 'faqContainer'");
        target.payBar = ViewFinder.findViewAsType(source, R.id.pay_bar, "field 'payBar'", PayBar.class);
    }

    @Override
    public void unbind() {
        // Clearing this.target before the fields means a second unbind throws instead of nulling
        // the fields again.
        PayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        // Every bound field is nulled, so the activity keeps no view references after unbind.
        target.titleBar = null;
        target.userInfoStub = null;
        target.productStub = null;
        target.couponView = null;
        target.payChannelView = null;
        target.memberBenefitsContainer = null;
        target.benefitsName = null;
        target.benefitsRecyclerView = null;
        target.showMoreRights = null;
        target.faqContainer = null;
        target.payBar = null;
    }
}
