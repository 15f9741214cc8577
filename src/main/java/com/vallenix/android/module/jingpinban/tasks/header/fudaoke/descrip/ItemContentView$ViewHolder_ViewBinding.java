/*
 * Wires the four text views of an ItemContentView row holder to their layout ids, then clears them
 * again: the constructor fills the holder's fields, and unbind nulls them once.
 */
package com.vallenix.android.module.jingpinban.tasks.header.fudaoke.descrip;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class ItemContentView$ViewHolder_ViewBinding implements Unbinder {
    private ItemContentView.ViewHolder target;

    public ItemContentView$ViewHolder_ViewBinding(ItemContentView.ViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view is not a TextView, so a row layout
        // lacking any of these ids fails when the holder is constructed, not later in bindContent.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
        target.usedTime = Utils.findRequiredViewAsType(source, R.id.used_time, "field 'usedTime'", TextView.class);
        target.leftTime = Utils.findRequiredViewAsType(source, R.id.left_time, "field 'leftTime'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemContentView.ViewHolder target = this.target;
        // The first unbind sets target to null below, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.totalTime = null;
        target.usedTime = null;
        target.leftTime = null;
    }
}
