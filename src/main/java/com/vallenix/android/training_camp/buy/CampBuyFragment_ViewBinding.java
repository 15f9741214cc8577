/*
 * Binds the six view fields of CampBuyFragment from a root view and clears them again. The
 * constructor looks up each id as a required view. unbind nulls every field and the stored target,
 * so a second call throws IllegalStateException.
 */
package com.vallenix.android.training_camp.buy;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.opensource.svgaplayer.SVGAImageView;

import unnamed.R;
import butterknife.internal.Utils;

public class CampBuyFragment_ViewBinding implements Unbinder {
    private CampBuyFragment target;

    @UiThread
    public CampBuyFragment_ViewBinding(CampBuyFragment target, View view) {
        this.target = target;

        // findRequiredView throws when the id is absent, naming the field in its message; the
        // AsType variant also checks the view's class.
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);

        target.reminderPanel = Utils.findRequiredView(view, R.id.reminderPanel, "field 'reminderPanel'");

        target.remindDesc = Utils.findRequiredView(view, R.id.remindDesc, "field 'remindDesc'");

        target.remindNow = Utils.findRequiredView(view, R.id.remindNow, "field 'remindNow'");

        target.remindSuccessDesc = Utils.findRequiredView(view, R.id.remindSuccessDesc, "field 'remindSuccessDesc'");

        target.bell = Utils.findRequiredViewAsType(view, R.id.bell, "field 'bell'", SVGAImageView.class);
    }

    @Override
    public void unbind() {
        CampBuyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.reminderPanel = null;
        target.remindDesc = null;
        target.remindNow = null;
        target.remindSuccessDesc = null;
        target.bell = null;
    }
}
