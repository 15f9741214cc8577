/*
 * Fills the title and time TextViews of a history list row holder from its item view and nulls
 * them on unbind; because target is cleared first, a repeated unbind does nothing.
 */
package com.vallenix.android.module.vip.punchclock.rank.awardrecords;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class HistoryActiveListActivity$PunchTaskViewHolder_ViewBinding implements
    Unbinder {
    private HistoryActiveListActivity.PunchTaskViewHolder target;

    public HistoryActiveListActivity$PunchTaskViewHolder_ViewBinding(HistoryActiveListActivity.PunchTaskViewHolder punchTaskViewHolder, View view) {
        this.target = punchTaskViewHolder;
        // Both ids must resolve to TextViews inside view, or the lookup fails with an error naming
        // the field.
        punchTaskViewHolder.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        punchTaskViewHolder.time = Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
    }

    @Override
    public void unbind() {
        HistoryActiveListActivity.PunchTaskViewHolder punchTaskViewHolder = this.target;
        if (punchTaskViewHolder != null) {
            this.target = null;
            punchTaskViewHolder.title = null;
            punchTaskViewHolder.time = null;
        }
    }
}
