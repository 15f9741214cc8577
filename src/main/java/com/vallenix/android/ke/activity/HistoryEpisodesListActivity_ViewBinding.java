/*
 * Assigns HistoryEpisodesListActivity's main container and load-more list from the source view
 * with required, type-checked lookups by id, and nulls both fields on unbind.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class HistoryEpisodesListActivity_ViewBinding implements Unbinder {
    private HistoryEpisodesListActivity target;

    public HistoryEpisodesListActivity_ViewBinding(HistoryEpisodesListActivity target, View source) {
        this.target = target;

        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.episode_list, "field 'listView'", ListViewWithLoadMore.class);
    }

    @Override
    public void unbind() {
        HistoryEpisodesListActivity target = this.target;
        // target was cleared by the first call, so a repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainContainer = null;
        target.listView = null;
    }
}
