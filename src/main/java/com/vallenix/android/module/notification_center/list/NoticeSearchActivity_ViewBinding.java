/*
 * Binds the SearchBar view into NoticeSearchActivity.searchBar, failing if the view is missing or
 * has another type. unbind clears the field and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.vallenix.android.module.notification_center.list;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.app.ui.titlebar.SearchBar;

import butterknife.internal.Utils;

public class NoticeSearchActivity_ViewBinding implements Unbinder {
    private NoticeSearchActivity target;

    public NoticeSearchActivity_ViewBinding(NoticeSearchActivity target, View source) {
        this.target = target;

        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    }

    @Override
    public void unbind() {
        NoticeSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchBar = null;
    }
}
