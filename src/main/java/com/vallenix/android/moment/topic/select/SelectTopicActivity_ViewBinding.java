/*
 * Binds the activity's searchBar field to the view with id search_bar and clears it on unbind. The
 * constructor fails if that view is missing or is not a SearchBar. unbind may run only once, and a
 * second call throws.
 */
package com.vallenix.android.moment.topic.select;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class SelectTopicActivity_ViewBinding implements Unbinder {
    private SelectTopicActivity target;

    public SelectTopicActivity_ViewBinding(SelectTopicActivity target, View source) {
        this.target = target;

        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    }

    @Override
    public void unbind() {
        SelectTopicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchBar = null;
    }
}
