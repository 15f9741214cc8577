package com.vallenix.android.im.search.subtype;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.im.R;
import com.vallenix.android.im.search.common.SearchBar;

import butterknife.internal.Utils;

public class SearchSubtypeActivity_ViewBinding implements Unbinder {
    private SearchSubtypeActivity target;

    public SearchSubtypeActivity_ViewBinding(SearchSubtypeActivity target, View source) {
        this.target = target;

        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
        target.cancelSearch = Utils.findRequiredViewAsType(source, R.id.cancel_search, "field 'cancelSearch'", TextView.class);
        target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchSubtypeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchBar = null;
        target.cancelSearch = null;
        target.headerText = null;
    }
}
