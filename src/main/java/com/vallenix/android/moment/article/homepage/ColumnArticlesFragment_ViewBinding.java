/*
 * Binds ColumnArticlesFragment's pull-to-refresh container and list by id from the given root
 * view, and throws if either is missing or has the wrong type. Unbind nulls both fields and throws
 * if it is called a second time.
 */
package com.vallenix.android.moment.article.homepage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class ColumnArticlesFragment_ViewBinding implements Unbinder {
    private ColumnArticlesFragment target;

    public ColumnArticlesFragment_ViewBinding(ColumnArticlesFragment target, View source) {
        this.target = target;

        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ColumnArticlesFragment target = this.target;
        // Because target is cleared first, any later unbind call fails this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ptrFrameLayout = null;
        target.recyclerView = null;
    }
}
