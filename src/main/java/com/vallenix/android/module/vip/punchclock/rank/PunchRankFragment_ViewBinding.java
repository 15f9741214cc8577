/*
 * Fills the award banner, period text, list view and claim button of PunchRankFragment from the
 * inflated content view. On unbind it clears both the target and those four fields.
 */
package com.vallenix.android.module.vip.punchclock.rank;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class PunchRankFragment_ViewBinding implements Unbinder {
    private PunchRankFragment target;

    public PunchRankFragment_ViewBinding(PunchRankFragment punchRankFragment, View view) {
        this.target = punchRankFragment;
        // Each lookup throws when its id is missing or the view has another class, naming the
        // field in the message.
        punchRankFragment.awardBanner = Utils.findRequiredViewAsType(view, R.id.award_banner, "field 'awardBanner'", AwardDesBannerView.class);
        punchRankFragment.rankPeriod = Utils.findRequiredViewAsType(view, R.id.rank_period, "field 'rankPeriod'", TextView.class);
        punchRankFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        punchRankFragment.drawAward = Utils.findRequiredViewAsType(view, R.id.draw_award, "field 'drawAward'", TextView.class);
    }

    @Override
    public void unbind() {
        PunchRankFragment target = this.target;
        // A second unbind throws. The first one nulls the four fields, so the fragment no longer
        // references those views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.awardBanner = null;
        target.rankPeriod = null;
        target.recyclerView = null;
        target.drawAward = null;
    }
}
