/*
 * Fills RecMiniBanner's annotated view fields from the source view and clears them again on
 * unbind. The constructor looks up each id with findRequiredViewAsType, which fails when a view is
 * missing or has another type.
 */
package com.vallenix.android.business.advert.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.advert.R;

import butterknife.internal.Utils;

public class RecMiniBanner_ViewBinding implements Unbinder {

    private RecMiniBanner target;

    public RecMiniBanner_ViewBinding(RecMiniBanner target, View source) {
        this.target = target;

        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
        target.descView = Utils.findRequiredViewAsType(source, R.id.desc_view, "field 'descView'", TextView.class);
        target.cornerView = Utils.findRequiredViewAsType(source, R.id.corner_view, "field 'cornerView'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        RecMiniBanner target = this.target;
        // target is cleared before the view fields. A second unbind therefore finds null and
        // throws, instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootContainer = null;
        target.titleView = null;
        target.descView = null;
        target.cornerView = null;
        target.imageView = null;
    }
}
