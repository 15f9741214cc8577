/*
 * Butter Knife binding: it looks up the required list view in the source view and stores it on the
 * activity. unbind clears that field and drops the target.
 */
package com.vallenix.android.module.prime_manual.select.paper.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.prime_manual.R;

import butterknife.internal.Utils;

public class PaperListActivity_ViewBinding implements Unbinder {
    private PaperListActivity target;

    public PaperListActivity_ViewBinding(PaperListActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PaperListActivity target = this.target;
        // A second unbind finds the target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
