/*
 * Binds the max and min labels and the RecyclerView of a KLineView by id, each with a type check,
 * so construction fails if the inflated layout lacks any of them. unbind nulls the three fields
 * and drops the target, and a second call throws IllegalStateException. The view's setters use
 * these fields, so they need the binding in place.
 */
package com.vallenix.android.one_to_one.ui.kline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class KLineView_ViewBinding implements Unbinder {
    private KLineView target;

    public KLineView_ViewBinding(KLineView target, View source) {
        this.target = target;

        target.maxView = Utils.findRequiredViewAsType(source, R.id.max, "field 'maxView'", TextView.class);
        target.minView = Utils.findRequiredViewAsType(source, R.id.min, "field 'minView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        KLineView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.maxView = null;
        target.minView = null;
        target.recyclerView = null;
    }
}
