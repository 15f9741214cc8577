/*
 * Wires the dialog's seven annotated view fields. The constructor looks each one up in the
 * inflated source view and assigns it to the dialog's package-visible field, and unbind clears
 * them all.
 */
package com.vallenix.android.module.vip.punchclock.giftbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class PunchGiftOpenObtainDialog_ViewBinding implements Unbinder {
    private PunchGiftOpenObtainDialog target;

    public PunchGiftOpenObtainDialog_ViewBinding(PunchGiftOpenObtainDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class.
        // The quoted field name goes into that error message.
        target.rmb = Utils.findRequiredViewAsType(source, R.id.rmb, "field 'rmb'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", ImageView.class);
        target.awardName = Utils.findRequiredViewAsType(source, R.id.award_name, "field 'awardName'", TextView.class);
        target.awardPeriod = Utils.findRequiredViewAsType(source, R.id.award_period, "field 'awardPeriod'", TextView.class);
    }

    @Override
    public void unbind() {
        PunchGiftOpenObtainDialog target = this.target;
        // A second unbind throws. Clearing target first means the nulling below runs only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rmb = null;
        target.price = null;
        target.discount = null;
        target.type = null;
        target.coupon = null;
        target.awardName = null;
        target.awardPeriod = null;
    }
}
