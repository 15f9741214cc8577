/*
 * Fills the info activity's three view fields from a source view. findRequiredViewAsType fails
 * when an id is missing or the view has the wrong type. unbind nulls the same three fields and
 * drops the target; the course key is not bound here.
 */
package com.vallenix.android.gwy.minimk;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class MiniMkdsInfoActivity_ViewBinding implements Unbinder {
    private MiniMkdsInfoActivity target;

    public MiniMkdsInfoActivity_ViewBinding(MiniMkdsInfoActivity target, View source) {
        this.target = target;

        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'",
                RelativeLayout.class);
        target.timeTipView = Utils.findRequiredViewAsType(source, R.id.time_tip, "field 'timeTipView'",
                TextView.class);
        target.descView = Utils.findRequiredViewAsType(source, R.id.minijam_desc, "field 'descView'",
                TextView.class);
    }

    @Override
    public void unbind() {
        MiniMkdsInfoActivity target = this.target;
        // Calling unbind a second time throws, because the first call has already cleared the
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentContainer = null;
        target.timeTipView = null;
        target.descView = null;
    }
}
