/*
 * Binds the three views that PptComponent marks with @BindView. Each view is looked up by id in
 * source and assigned, and findRequiredViewAsType throws if a view is absent or of another type.
 * unbind clears the three fields again.
 */
package com.vallenix.android.zixi.bszx.room;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.view.StrokeView;
import com.vallenix.android.zixi.bszx.R;

import butterknife.internal.Utils;

public class PptComponent_ViewBinding implements Unbinder {

    private PptComponent target;

    public PptComponent_ViewBinding(PptComponent target, View source) {
        this.target = target;

        target.pptContainer = Utils.findRequiredViewAsType(source, R.id.player_ppt_container, "field 'pptContainer'", ViewGroup.class);
        target.pptView = Utils.findRequiredViewAsType(source, R.id.player_ppt, "field 'pptView'", ImageView.class);
        target.strokeView = Utils.findRequiredViewAsType(source, R.id.player_stroke, "field 'strokeView'", StrokeView.class);
    }

    @Override
    public void unbind() {
        PptComponent target = this.target;
        // The first unbind nulls target, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pptContainer = null;
        target.pptView = null;
        target.strokeView = null;
    }
}
