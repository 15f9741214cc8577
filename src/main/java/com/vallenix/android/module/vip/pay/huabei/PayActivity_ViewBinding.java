/*
 * Wires a PayActivity's view fields to views found by id under a source view, and clears them
 * again on unbind. The constructor looks up each required view, checks its class where one is
 * given, and stores it directly in the activity's fields. unbind nulls those same fields and then
 * its own target reference. A binding can be used once only: a second unbind throws
 * IllegalStateException.
 */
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

import butterknife.internal.Utils;

public class PayActivity_ViewBinding implements Unbinder {
    /**
     * Kept only until unbind runs; a null here is how a repeated unbind is detected.
     */
    private PayActivity target;

    public PayActivity_ViewBinding(PayActivity target, View source) {
        this.target = target;

        // Every lookup is required: Utils.findRequiredViewAsType fails when the id is absent from
        // source or the view is not of the given class, and the quoted field name appears in the
        // error message.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.userInfoStub = Utils.findRequiredViewAsType(source, R.id.user_info_stub, "field 'userInfoStub'", ViewGroup.class);
        target.productStub = Utils.findRequiredViewAsType(source, R.id.product_stub, "field 'productStub'", ViewGroup.class);
        target.couponView = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'couponView'", CouponView.class);
        target.payChannelView = Utils.findRequiredViewAsType(source, R.id.pay_channel, "field 'payChannelView'", PayChannelVerticalView.class);
        // memberBenefitsContainer and faqContainer are fetched with no class check, so any View
        // under those ids satisfies them.
        target.memberBenefitsContainer = Utils.findRequiredView(source, R.id.member_benefits_container, "field 'memberBenefitsContainer'");
        target.benefitsName = Utils.findRequiredViewAsType(source, R.id.benefits_name, "field 'benefitsName'", TextView.class);
        target.benefitsRecyclerView = Utils.findRequiredViewAsType(source, R.id.benefits_recycler_view, "field 'benefitsRecyclerView'", RecyclerView.class);
        target.showMoreRights = Utils.findRequiredViewAsType(source, R.id.show_more_rights, "field 'showMoreRights'", TextView.class);
        target.faqContainer = Utils.findRequiredView(source, R.id.faq_container, "field 'faqContainer'");
        target.payBar = Utils.findRequiredViewAsType(source, R.id.pay_bar, "field 'payBar'", PayBar.class);
    }

    @Override
    public void unbind() {
        // The reference is copied to a local and cleared before the fields are nulled, so the
        // guard trips on any later call.
        PayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        // Nulling each field drops the activity's hold on views from the bound layout.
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
