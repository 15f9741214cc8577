/*
 * Fills the title, status and detail text views of one record row from its item view and nulls
 * them on unbind; a second unbind throws IllegalStateException because target has already been
 * cleared.
 */
package com.vallenix.android.module.jingpinban.training.record;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class RecordListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private RecordListAdapter.ItemViewHolder target;

    public RecordListAdapter$ItemViewHolder_ViewBinding(RecordListAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // Each lookup fails through Utils when the row layout lacks the id or the view is not a
        // TextView.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    }

    @Override
    public void unbind() {
        RecordListAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.status = null;
        target.detail = null;
    }
}
