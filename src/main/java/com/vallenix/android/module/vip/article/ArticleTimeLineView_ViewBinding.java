/*
 * Connects ArticleTimeLineView's recyclerView field to the view with id recycler_view under
 * source, and sets the field back to null on unbind.
 */
package com.vallenix.android.module.vip.article;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class ArticleTimeLineView_ViewBinding implements Unbinder {
    private ArticleTimeLineView target;

    public ArticleTimeLineView_ViewBinding(ArticleTimeLineView target, View source) {
        this.target = target;

        // Throws when recycler_view is absent or is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ArticleTimeLineView target = this.target;
        // Unbinding twice fails, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
