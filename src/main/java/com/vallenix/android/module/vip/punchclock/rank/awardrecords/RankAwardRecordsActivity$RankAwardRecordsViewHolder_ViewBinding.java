/*
 * Assigns the title, time and award status TextViews of an award record row holder from its item
 * view and nulls them on unbind.
 */
package com.vallenix.android.module.vip.punchclock.rank.awardrecords;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class RankAwardRecordsActivity$RankAwardRecordsViewHolder_ViewBinding implements
    Unbinder {
    private RankAwardRecordsActivity.RankAwardRecordsViewHolder target;

    /**
     * Each id must resolve to a TextView inside view; a missing or wrongly typed view fails the
     * lookup with an error naming the field.
     */
    public RankAwardRecordsActivity$RankAwardRecordsViewHolder_ViewBinding(RankAwardRecordsActivity.RankAwardRecordsViewHolder rankAwardRecordsViewHolder, View view) {
        this.target = rankAwardRecordsViewHolder;
        rankAwardRecordsViewHolder.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        rankAwardRecordsViewHolder.time = Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
        rankAwardRecordsViewHolder.awardStatus = Utils.findRequiredViewAsType(view, R.id.award_status, "field 'awardStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        RankAwardRecordsActivity.RankAwardRecordsViewHolder rankAwardRecordsViewHolder = this.target;
        // target is cleared before the fields, so a second unbind finds null and does nothing.
        if (rankAwardRecordsViewHolder != null) {
            this.target = null;
            rankAwardRecordsViewHolder.title = null;
            rankAwardRecordsViewHolder.time = null;
            rankAwardRecordsViewHolder.awardStatus = null;

        }
    }

}
