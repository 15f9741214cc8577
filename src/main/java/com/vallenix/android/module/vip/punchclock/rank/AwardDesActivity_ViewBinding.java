/*
 * Fills the three view fields of AwardDesActivity from the inflated layout, and lets that binding
 * be released once.
 */
package com.vallenix.android.module.vip.punchclock.rank;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class AwardDesActivity_ViewBinding implements Unbinder {
    private AwardDesActivity target;

    public AwardDesActivity_ViewBinding(AwardDesActivity awardDesActivity, View view) {
        this.target = awardDesActivity;
        // Each lookup goes by id and expected class; ButterKnife's findRequiredViewAsType throws
        // when the view is absent or of another class, naming the field in its message.
        awardDesActivity.drawAward = Utils.findRequiredViewAsType(view, R.id.draw_award, "field 'drawAward'", TextView.class);
        awardDesActivity.awardBanner = Utils.findRequiredViewAsType(view, R.id.award_banner, "field 'awardBanner'", AwardDesBannerView.class);
        awardDesActivity.awardDes = Utils.findRequiredViewAsType(view, R.id.award_des, "field 'awardDes'", TextView.class);
    }

    @Override
    public void unbind() {
        AwardDesActivity target = this.target;
        // A second unbind call throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
