/*
 * Binds the check-in activity's views. The constructor looks each one up by id in the given root
 * and assigns it to the matching field, and unbind clears them. Butter Knife's
 * findRequiredViewAsType throws when a view is missing or of the wrong type.
 */
package com.vallenix.android.module.kaoyan.training.kyyycheckin;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.training.R;

import butterknife.internal.Utils;
import unnamed.ViewFinder;

public class KYYYCampCheckInActivity_ViewBinding implements Unbinder {

    private KYYYCampCheckInActivity target;

    public KYYYCampCheckInActivity_ViewBinding(KYYYCampCheckInActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        // The finish dialog view is looked up as optional, unlike the others.
        target.finishDialogView = ViewFinder.findOptionalView(source, R.id.finish_dialog, "field 'finishDialogView'");
        target.recyclerCalendarView = Utils.findRequiredViewAsType(source, R.id.calendar_body, "field 'recyclerCalendarView'", RecyclerView.class);
        target.recyclerRewardView = Utils.findRequiredViewAsType(source, R.id.reward_body, "field 'recyclerRewardView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        KYYYCampCheckInActivity target = this.target;
        // Clearing target first makes a second unbind return early.
        this.target = null;
        if (target == null) {
            return;
        }
        target.titleBar = null;
        target.scrollView = null;
        target.finishDialogView = null;
        target.recyclerCalendarView = null;
        target.recyclerRewardView = null;
    }

}
