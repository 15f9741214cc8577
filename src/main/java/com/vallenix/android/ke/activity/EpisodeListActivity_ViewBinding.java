/*
 * Assigns five views of EpisodeListActivity from the source view by id: the title bar, the episode
 * container, the empty container, the load-more list and the pull-to-refresh frame. unbind nulls
 * all five again. Each lookup is required and type-checked, so a missing id or a view of the wrong
 * class fails when binding runs rather than later.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class EpisodeListActivity_ViewBinding implements Unbinder {
    private EpisodeListActivity target;

    public EpisodeListActivity_ViewBinding(EpisodeListActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        // The field named downloadContainer is bound to the episode_container id.
        target.downloadContainer = Utils.findRequiredViewAsType(source, R.id.episode_container, "field 'downloadContainer'", ViewGroup.class);
        target.emptyContainer = Utils.findRequiredViewAsType(source, R.id.episode_empty_container, "field 'emptyContainer'", ViewGroup.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.episode_list_view, "field 'listView'", ListViewWithLoadMore.class);
        target.pullRefreshContainer = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'pullRefreshContainer'", PtrFrameLayout.class);
    }

    @Override
    public void unbind() {
        EpisodeListActivity target = this.target;
        // Guards against a second unbind: target is nulled on the first call, so any repeat call
        // throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.downloadContainer = null;
        target.emptyContainer = null;
        target.listView = null;
        target.pullRefreshContainer = null;
    }
}
