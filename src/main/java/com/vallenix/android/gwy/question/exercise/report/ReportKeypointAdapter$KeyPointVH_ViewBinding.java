/*
 * Finds the holder's title, description and icon views in the row by id, failing if any is missing
 * or of the wrong type, and stores them in the holder's fields; unbind clears those fields again.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;

import butterknife.internal.Utils;

public class ReportKeypointAdapter$KeyPointVH_ViewBinding implements Unbinder {
    private ReportKeypointAdapter.KeyPointVH target;

    public ReportKeypointAdapter$KeyPointVH_ViewBinding(ReportKeypointAdapter.KeyPointVH target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.titleDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'titleDesc'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        ReportKeypointAdapter.KeyPointVH target = this.target;
        if (target == null) {
            return;
        }
        // The target is cleared before the fields, so a second unbind call finds null and returns
        // at once.
        this.target = null;

        target.titleView = null;
        target.titleDesc = null;
        target.icon = null;
    }
}
