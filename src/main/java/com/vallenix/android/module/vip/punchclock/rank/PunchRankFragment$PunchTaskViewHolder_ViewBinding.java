/*
 * Fills the five views of one ranking row in PunchRankFragment.PunchTaskViewHolder from its
 * inflated item layout, and releases the holder reference on unbind.
 */
package com.vallenix.android.module.vip.punchclock.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class PunchRankFragment$PunchTaskViewHolder_ViewBinding implements Unbinder {
    private PunchRankFragment.PunchTaskViewHolder target;

    public PunchRankFragment$PunchTaskViewHolder_ViewBinding(PunchRankFragment.PunchTaskViewHolder punchTaskViewHolder, View view) {
        this.target = punchTaskViewHolder;
        // The root container is looked up as a plain View because the holder only changes its
        // background; the other four views are checked against their declared types.
        punchTaskViewHolder.rootContainer = Utils.findRequiredView(view, R.id.root_container, "field 'rootContainer'");
        punchTaskViewHolder.rankNumTxt = Utils.findRequiredViewAsType(view, R.id.rank_num_txt, "field 'rankNumTxt'", TextView.class);
        punchTaskViewHolder.avatar = Utils.findRequiredViewAsType(view, R.id.avatar, "field 'avatar'", ImageView.class);
        punchTaskViewHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        punchTaskViewHolder.rankDays = Utils.findRequiredViewAsType(view, R.id.rank_days, "field 'rankDays'", TextView.class);
    }

    @Override
    public void unbind() {
        PunchRankFragment.PunchTaskViewHolder target = this.target;
        // A second unbind throws because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
