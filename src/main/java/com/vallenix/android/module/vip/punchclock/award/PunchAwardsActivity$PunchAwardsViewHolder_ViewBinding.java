/*
 * Binds the nine views of one punch-awards list row into the fields of a PunchAwardsViewHolder,
 * and nulls them on unbind. Every lookup is required. how is fetched as a plain View; the others
 * are checked against their classes. unbind can run only once, and a second call throws
 * IllegalStateException.
 */
package com.vallenix.android.module.vip.punchclock.award;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class PunchAwardsActivity$PunchAwardsViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value means this row's bindings are already gone.
     */
    private PunchAwardsActivity.PunchAwardsViewHolder target;

    public PunchAwardsActivity$PunchAwardsViewHolder_ViewBinding(PunchAwardsActivity.PunchAwardsViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        // The holder only sets how's visibility and click listener, so it is looked up without a
        // class check.
        target.how = Utils.findRequiredView(source, R.id.how, "field 'how'");
        target.use = Utils.findRequiredViewAsType(source, R.id.use, "field 'use'", TextView.class);
        target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", ImageView.class);
        target.rmb = Utils.findRequiredViewAsType(source, R.id.rmb, "field 'rmb'", TextView.class);
        target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    }

    @Override
    public void unbind() {
        PunchAwardsActivity.PunchAwardsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields are nulled, so any later unbind fails at once
        // instead of nulling the fields twice.
        this.target = null;
        
        target.title = null;
        target.price = null;
        target.type = null;
        target.time = null;
        target.how = null;
        target.use = null;
        target.coupon = null;
        target.rmb = null;
        target.discount = null;
    }
}
