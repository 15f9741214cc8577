/*
 * Connects all nine view fields of PayCouponView to their children by id, and sets them back to
 * null on unbind.
 */
package com.vallenix.android.module.pay.couponlist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;

import butterknife.internal.Utils;

public class PayCouponView_ViewBinding implements Unbinder {
    private PayCouponView target;

    /**
     * Each lookup is required, so the constructor throws if any id is missing from the layout or
     * has the wrong view type.
     */
    public PayCouponView_ViewBinding(PayCouponView target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        // how and leftCouponAmountAndLabelPanel are looked up as plain Views with no type cast.
        target.how = Utils.findRequiredView(source, R.id.how, "field 'how'");
        target.use = Utils.findRequiredViewAsType(source, R.id.use, "field 'use'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        target.leftCouponAmountAndLabelPanel = Utils.findRequiredView(source, R.id.leftCouponAmountAndLabelPanel, "field 'leftCouponAmountAndLabelPanel'");
        target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", ImageView.class);
    }

    @Override
    public void unbind() {
        PayCouponView target = this.target;
        // The target is cleared before the fields, and a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.price = null;
        target.type = null;
        target.time = null;
        target.how = null;
        target.use = null;
        target.checkBox = null;
        target.leftCouponAmountAndLabelPanel = null;
        target.coupon = null;
    }
}
