/*
 * Assigns the holder's icon, title, subtitle and corner views by id from the item view, casting
 * each to its declared type; Butterknife's findRequiredViewAsType throws if an id is missing or
 * the view has another type. unbind works once: it detaches the holder and nulls all four fields,
 * and any later call throws IllegalStateException.
 */
package com.vallenix.android.module.jingpinban.overall.primeservice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class PrimeServiceViewHolder_ViewBinding implements Unbinder {
    private PrimeServiceViewHolder target;

    public PrimeServiceViewHolder_ViewBinding(PrimeServiceViewHolder target, View source) {
        this.target = target;

        target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.subtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleView'", TextView.class);
        target.corner = Utils.findRequiredViewAsType(source, R.id.corner, "field 'corner'", TextView.class);
    }

    @Override
    public void unbind() {
        PrimeServiceViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconView = null;
        target.titleView = null;
        target.subtitleView = null;
        target.corner = null;
    }
}
