package com.vallenix.android.module.prime_manual.select.search.paper;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.ubb.UbbView;

import butterknife.internal.Utils;

/**
 * Butter Knife binding: it finds the required paper title UbbView in the item view and assigns it
 * to the view holder. unbind nulls the field and the target.
 */
public class SearchPaperViewHolder_ViewBinding implements Unbinder {
    private SearchPaperViewHolder target;

    public SearchPaperViewHolder_ViewBinding(SearchPaperViewHolder target, View source) {
        this.target = target;

        target.paperTitleView = Utils.findRequiredViewAsType(source, R.id.paper_title_view, "field 'paperTitleView'", UbbView.class);
    }

    @Override
    public void unbind() {
        SearchPaperViewHolder target = this.target;
        // Unbinding again after the target was cleared throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paperTitleView = null;
    }
}
