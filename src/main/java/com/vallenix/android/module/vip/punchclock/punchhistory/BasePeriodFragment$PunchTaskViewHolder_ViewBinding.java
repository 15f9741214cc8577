/*
 * Binds a punch task row holder to its row layout by filling its title, time and count text views.
 * Each lookup must find a TextView with that id or binding throws. unbind only clears the held
 * target.
 */
package com.vallenix.android.module.vip.punchclock.punchhistory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class BasePeriodFragment$PunchTaskViewHolder_ViewBinding implements Unbinder {
    private BasePeriodFragment.PunchTaskViewHolder target;

    public BasePeriodFragment$PunchTaskViewHolder_ViewBinding(BasePeriodFragment.PunchTaskViewHolder punchTaskViewHolder, View view) {
        this.target = punchTaskViewHolder;
        // Each required lookup fails on a missing id or a wrong view type, naming the field in the
        // message.
        punchTaskViewHolder.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        punchTaskViewHolder.time = Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
        punchTaskViewHolder.num = Utils.findRequiredViewAsType(view, R.id.num, "field 'num'", TextView.class);
    }

    @Override
    public void unbind() {
        BasePeriodFragment.PunchTaskViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clears the target so a repeated unbind is caught by the null check above.
        this.target = null;
    }
}
