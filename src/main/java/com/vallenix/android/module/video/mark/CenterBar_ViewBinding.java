/*
 * Finds the center bar's six views in the inflated source and assigns them to CenterBar's
 * package-private fields, then nulls all of them on unbind. The screenshot button, the mark button
 * and the group are checked against their classes. The three mark choices are fetched as plain
 * View, since CenterBar needs only their click listeners.
 */
package com.vallenix.android.module.video.mark;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class CenterBar_ViewBinding implements Unbinder {
    private CenterBar target;

    public CenterBar_ViewBinding(CenterBar target, View source) {
        this.target = target;
        target.screenshotView = Utils.findRequiredViewAsType(source, R.id.screenshot, "field 'screenshotView'",
                ImageView.class);
        target.markView = Utils.findRequiredViewAsType(source, R.id.mark, "field 'markView'", ImageView.class);
        target.addMarkGroup = Utils.findRequiredViewAsType(source, R.id.add_mark_group, "field 'addMarkGroup'",
                Group.class);
        // Plain lookup: it fails if the id is absent but checks no class.
        target.questionView = Utils.findRequiredView(source, R.id.question, "field 'questionView'");
        target.keyView = Utils.findRequiredView(source, R.id.key, "field 'keyView'");
        target.customView = Utils.findRequiredView(source, R.id.custom, "field 'customView'");
    }

    @Override
    public void unbind() {
        CenterBar target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so calling unbind twice throws instead of
        // repeating.
        this.target = null;

        target.screenshotView = null;
        target.markView = null;
        target.addMarkGroup = null;
        target.questionView = null;
        target.keyView = null;
        target.customView = null;
    }
}
