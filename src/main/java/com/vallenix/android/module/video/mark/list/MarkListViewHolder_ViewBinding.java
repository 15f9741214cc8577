/*
 * Fills a page holder's recyclerView and emptyView fields from its inflated layout when its
 * constructor calls ButterKnife.bind, failing if either id is absent. unbind clears both fields
 * and its own target, so a second unbind throws.
 */
package com.vallenix.android.module.video.mark.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class MarkListViewHolder_ViewBinding implements Unbinder {

    private MarkListViewHolder target;

    public MarkListViewHolder_ViewBinding(MarkListViewHolder target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        MarkListViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.emptyView = null;
    }
}
