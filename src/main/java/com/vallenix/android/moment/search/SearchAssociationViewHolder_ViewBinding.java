/*
 * Connects SearchAssociationViewHolder's three view fields to the row layout by id, cast to each
 * field's type, and unbind clears them. A missing view or a wrong type makes
 * findRequiredViewAsType throw with the given description.
 */
package com.vallenix.android.moment.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class SearchAssociationViewHolder_ViewBinding implements Unbinder {
    private SearchAssociationViewHolder target;

    public SearchAssociationViewHolder_ViewBinding(SearchAssociationViewHolder target, View source) {
        this.target = target;

        target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchAssociationViewHolder target = this.target;
        // Clearing the target before nulling the fields makes a second unbind throw instead of
        // silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.search = null;
        target.title = null;
        target.icon = null;
    }
}
