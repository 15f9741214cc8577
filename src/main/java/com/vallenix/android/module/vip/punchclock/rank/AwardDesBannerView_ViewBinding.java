/*
 * Fills the image, hint and link fields of AwardDesBannerView from its inflated layout. Each
 * lookup throws an exception if its id is missing or the view has another type.
 */
package com.vallenix.android.module.vip.punchclock.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class AwardDesBannerView_ViewBinding implements Unbinder {
    private AwardDesBannerView target;

    public AwardDesBannerView_ViewBinding(AwardDesBannerView awardDesBannerView, View view) {
        this.target = awardDesBannerView;
        awardDesBannerView.topBg = Utils.findRequiredViewAsType(view, R.id.top_bg, "field 'topBg'", ImageView.class);
        awardDesBannerView.awardHint = Utils.findRequiredViewAsType(view, R.id.award_hint, "field 'awardHint'", TextView.class);
        awardDesBannerView.goDetail = Utils.findRequiredViewAsType(view, R.id.go_detail, "field 'goDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        AwardDesBannerView target = this.target;
        // unbind only drops the target reference and refuses to run twice; the view fields keep
        // what they were given.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
