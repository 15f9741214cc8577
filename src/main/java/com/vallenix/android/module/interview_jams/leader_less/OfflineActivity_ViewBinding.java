/*
 * Assigns OfflineActivity's bottom bar by id after the base binding has filled the inherited
 * views; the lookup fails if the id is missing or the view is not an OfflineBottomBar.
 */
package com.vallenix.android.module.interview_jams.leader_less;

import android.view.View;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class OfflineActivity_ViewBinding extends BaseActivity_ViewBinding {

    private OfflineActivity target;

    public OfflineActivity_ViewBinding(OfflineActivity target, View sourceView) {
        super(target, sourceView);
        this.target = target;

        target.bottomBar = Utils.findRequiredViewAsType(sourceView, R.id.bottom_bar, "field 'bottomBar'", OfflineBottomBar.class);
    }
}
