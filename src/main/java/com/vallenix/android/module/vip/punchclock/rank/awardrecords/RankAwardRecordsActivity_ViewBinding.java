/*
 * Binds the title bar of RankAwardRecordsActivity from the root view and clears it on unbind.
 */
package com.vallenix.android.module.vip.punchclock.rank.awardrecords;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class RankAwardRecordsActivity_ViewBinding implements Unbinder {
    private RankAwardRecordsActivity target;

    /**
     * The root must contain a TitleBar at title_bar, or the lookup fails with an error naming the
     * field.
     */
    public RankAwardRecordsActivity_ViewBinding(RankAwardRecordsActivity rankAwardRecordsActivity, View view) {
        this.target = rankAwardRecordsActivity;
        rankAwardRecordsActivity.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        RankAwardRecordsActivity rankAwardRecordsActivity = this.target;
        // Nulling target first makes repeated unbind calls do nothing.
        if (rankAwardRecordsActivity != null) {
            this.target = null;
            rankAwardRecordsActivity.titleBar = null;
        }
    }
}
