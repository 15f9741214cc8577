package com.vallenix.android.module.vip.punchclock.award;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import unnamed.ViewFinder;

public class PunchAwardsActivity$PunchAwardsViewHolder_ViewBinding implements Unbinder {
    private PunchAwardsActivity.PunchAwardsViewHolder target;

    public PunchAwardsActivity$PunchAwardsViewHolder_ViewBinding(PunchAwardsActivity.PunchAwardsViewHolder target, View source) {
        this.target = target;

        target.title = ViewFinder.findViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.price = ViewFinder.findViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.type = ViewFinder.findViewAsType(source, R.id.type, "field 'type'", TextView.class);
        target.time = ViewFinder.findViewAsType(source, R.id.time, "field 'time'", TextView.class);
        // how is looked up without a type because the holder declares it as a plain View.
        target.how = ViewFinder.findView(source, R.id.how, "field 'how'");
        target.use = ViewFinder.findViewAsType(source, R.id.use, "field 'use'", TextView.class);
        target.coupon = ViewFinder.findViewAsType(source, R.id.coupon, "field 'coupon'", ImageView.class);
        target.rmb = ViewFinder.findViewAsType(source, R.id.rmb, "field 'rmb'", TextView.class);
        target.discount = ViewFinder.findViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    }

    @Override
    public void unbind() {
        PunchAwardsActivity.PunchAwardsViewHolder target = this.target;
        // Clearing this.target first makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
