package com.vallenix.android.module.prime_manual.select.search.paper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.prime_manual.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

/**
 * Butter Knife binding: it finds the required pull-refresh container and list view in the source
 * view and stores them on the fragment. unbind drops the target and nulls both fields.
 */
public class SearchPaperListFragment_ViewBinding implements Unbinder {
    private SearchPaperListFragment target;

    public SearchPaperListFragment_ViewBinding(SearchPaperListFragment target, View source) {
        this.target = target;

        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchPaperListFragment target = this.target;
        // A null target means bindings were already cleared, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ptrFrameLayout = null;
        target.listView = null;
    }
}
